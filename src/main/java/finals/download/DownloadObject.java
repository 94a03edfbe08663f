/*
 * Holds one download entry: its name, size text and URL, plus a state code, a progress value and
 * an id that callers set as the download moves on.
 */
package finals.download;

public class DownloadObject {
  String ResourceName;
  String ResourceSize;
  String ResourceUrl;
  int state;
  int percent = 0;
  int id;
  /**
   * State codes stored in state; the three-argument constructor starts at INIT.
   */
  public static final int INIT = 0;
  public static final int STARTED = 1;
  public static final int PAUSE = 2;
  public static final int FINISH = 3;
  public static final int ERROR = 4;
  /**
   * Leaves state and id at 0, which matches INIT.
   */
  public DownloadObject() {
    super();
  }
  
  public DownloadObject(String resourceName,String resourceSize, String resourceUrl) {
    ResourceName = resourceName;
    ResourceSize = resourceSize;
    ResourceUrl = resourceUrl;
    state = INIT;
    this.percent = 0;
  }
  /**
   * Copies only name, size and URL, so the copy begins at INIT with percent 0 and id 0, whatever
   * the source's progress.
   */
  public DownloadObject(DownloadObject tmp) {
    this(tmp.getResourceName(), tmp.getResourceSize(),tmp.getResourceUrl());
    
  }
  public String getResourceName() {
    return ResourceName;
  }
  public void setResourceName(String resourceName) {
    ResourceName = resourceName;
  }
  public String getResourceSize() {
    return ResourceSize;
  }
  public void setResourceSize(String resourceSize) {
    ResourceSize = resourceSize;
  }
  public String getResourceUrl() {
    return ResourceUrl;
  }
  public void setResourceUrl(String resourceUrl) {
    ResourceUrl = resourceUrl;
  }
  public int getState() {
    return state;
  }
  public void setState(int state) {
    this.state = state;
  }
  

  public int getPercent() {
    return percent;
  }

  public void setPercent(int percent) {
    this.percent = percent;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }
}
