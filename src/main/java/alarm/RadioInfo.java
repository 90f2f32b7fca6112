package alarm;

/**
 * 라디오 정보를 저장한다. 기지국 정보와 기지국 근접 통신될 AP 정보가 들어간다.
 *
 */
public class RadioInfo {
  /**
   * -1 and the empty strings mean no cell or operator value has been recorded yet.
   */
  public int lac = -1;
  public int cid = -1;
  public String mcc = "";
  public String mnc = "";
  
  public RadioInfo() { 
  }
}
