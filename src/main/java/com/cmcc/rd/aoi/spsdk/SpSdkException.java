package com.cmcc.rd.aoi.spsdk;

/**
* SpSdk异常.
*/
public class SpSdkException extends Exception {

  /**
   * Constructs an instance of <code>SpSdkException</code> with the specified
   * detail message.
   *
   * @param msg the detail message.
   */
  public SpSdkException(String msg) {
    super(msg);
  }
}
