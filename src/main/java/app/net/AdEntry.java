package app.net;

/**
 * Entry holding tracking information and layout data.
 */
class AdEntry {
  final long          id;
  private int         priority;
  private int         order;
  private int         layoutId;
  private int         group;
  private int         count;
  private int         flags;

  final String        category;
  final String        action;
  final String        label;
  final int           slot;
  private String      key;
  private String      value;
  Object              data;
  final int           height;
  final int           width;
  private int         state;
  private long        timestamp;
  private int         rank;
  private int         index;
  private String      title;
  private String      description;
  private String      path;

  /** Initialize the ad entry model with unset numeric properties */
  AdEntry(long id, String category, String action, String label, int slot, String key, String value, Object data, int height, int width) {
    // The short form passes -1 for priority, layoutId, group, count and flags; -1 is what
    // hasLayoutId treats as unset.
    this(id, -1, -1, -1, -1, -1, category, action, label, slot, key, value, data, height, width);
  }

  /**
   * Initialize the AdEntry object
   * 
   * @param id Id to represent ad entry
   * @param priority Priority value
   * @param layoutId Id of layout associated with ad entry
   * @param group Group number identifier
   * @param count Count value
   * @param flags Flags of the entry
   * @param category Category of the tracking data
   * @param action Action of the tracking data
   * @param label Label of the tracking data
   * @param slot Slot identifier
   * @param key Key of the entry
   * @param value Value of the entry
   * @param data Attached data
   * @param height Height of the layout
   * @param width Width of the layout
   */
  AdEntry(long id, int priority, int layoutId, int group, int count, int flags, String category, String action, String label, int slot, String key,
    String value, Object data, int height, int width) {
    this.id = id;
    this.priority = priority;
    this.layoutId = layoutId;
    this.group = group;
    this.count = count;
    this.flags = flags;
    this.category = category;
    this.action = action;
    this.label = label;
    this.slot = slot;
    this.key = key;
    this.value = value;
    this.data = data;
    this.height = height;
    this.width = width;
    // State starts at -1 until setState is called, while rank, index and order start at 0 as Java
    // defaults.
    this.state = -1;
    // Title and description start empty rather than null, and no method shown here changes them.
    this.title = "";
    this.description = "";
    // Timestamp is whole seconds since the epoch, truncated by integer division, e.g. 1500 ms
    // gives 1.
    this.timestamp = System.currentTimeMillis() / 1000;
  }

  /** Set state of ad entry */
  void setState(int state) {
    this.state = state;
  }

  /** Set flags of the ad entry */
  void setFlags(int flags) {
    this.flags = flags;
  }

  /** @return Tracking path built by {@link #buildPath} */
  public String getPath() {
    return path;
  }

  /** @return Attached data */
  public Object getData() {
    return data;
  }

  /** @return Title for ad entry */
  public String getTitle() {
    return title;
  }

  /** @return Ad entry description */
  public String getDescription() {
    return description;
  }

  /** @return Key of the entry */
  String getKey() {
    return key;
  }

  /** @return Gets the rank of the entry */
  public int getRank() {
    return rank;
  }

  /** @return Gets the index of the entry */
  public int getIndex() {
    return index;
  }

  /** @return Category of the tracking data */
  String getCategory() {
    return category;
  }

  /** @return Gets priority value */
  int getPriority() {
    return priority;
  }

  /** @return Gets order number */
  int getOrder() {
    return order;
  }

  /** @return Gets count value */
  int getCount() {
    return count;
  }

  /** @return Layout id associated with current ad entry */
  int getLayoutId() {
    return layoutId;
  }

  /** @return Creation time of the entry in seconds */
  public long getTimestamp() {
    return timestamp;
  }

  /** @return State of the ad entry */
  int getState() {
    return state;
  }

  /** @return Value of the entry */
  String getValue() {
    return value;
  }

  /** @return Slot of ad entry */
  int getSlot() {
    return slot;
  }

  /** @return Flags of the ad entry */
  int getFlags() {
    return flags;
  }

  /** @return Whether a layout id is set */
  public boolean hasLayoutId() {
    // Only -1 counts as unset; any other value, including 0, counts as a layout id.
    return layoutId != -1;
  }

  /**
   * Set rank of the entry
   * 
   * @param rank Value to be set
   */
  public void setRank(int rank) {
    this.rank = rank;
  }

  /**
   * Set index of the entry
   * 
   * @param index Number to be set
   */
  public void setIndex(int index) {
    this.index = index;
  }

  /**
   * Set priority number
   * 
   * @param priority Priority number to assign
   */
  void setPriority(int priority) {
    this.priority = priority;
  }

  /**
   * Set order number
   * 
   * @param order Order number to be set
   */
  void setOrder(int order) {
    this.order = order;
  }

  /**
   * Set count value
   * 
   * @param count Count to be set
   */
  void setCount(int count) {
    this.count = count;
  }

  /**
   * Set layout id for particular slot entry
   * 
   * @param layoutId Layout id to be set
   */
  void setLayoutId(int layoutId) {
    this.layoutId = layoutId;
  }

  /**
   * Set group number
   * 
   * @param group Group number to be set
   */
  void setGroup(int group) {
    this.group = group;
  }

  /** Override tostring method */
  @Override
  public String toString() {
    // No space separates the key from "value:", so the two run together in the output.
    return "id:" + id + " key:" + key + "value:" + value + " category:" + category + " action:" + action + " label:" + label + " width:" + width
      + " height:" + height;
  }

  /**
   * Build path from provided information
   * 
   * @param value Third path segment
   * @param type Type whose label is the second path segment
   * @param siteId First path segment
   * @param slot Last path segment
   */
  public void buildPath(String value, LogType type, String siteId, int slot) {
    try {
      // Null arguments become the text "null" in the path; a null type throws, the catch prints
      // it, and path keeps its previous value, which is null if never built. Example: siteId "s1",
      // label "ev", value "v", slot 3 gives "/s1/ev/v/3".
      path = "/" + siteId + "/" + type.label + "/" + value + "/" + slot;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
