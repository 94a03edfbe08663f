// Stand-in for the Baidu auto-update SDK, written from this app's calls: an available update (the stand-in never finds one).
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {
}
