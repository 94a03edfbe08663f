// Stand-in for the Baidu auto-update SDK, written from this app's calls: an update already downloaded (never, here).
package com.baidu.autoupdatesdk;

public class AppUpdateInfoForInstall {
}
