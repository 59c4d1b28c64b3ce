package uk.co.rentanix.util;

//This class represents a server request.
//It keeps the parameters and the result, if any, 
// once a result is received
class ServerRequestInfo {
    /**
     * Fields are set and read directly by code using a request; nothing here keeps them
     * consistent.
     */
    public boolean errorOccurred;
    public boolean shouldRetry;
    public int         requestId;
    public String      url;
    public String      params;
    /**
     * Stays null until a result is received.
     */
    public String      result;
    public String      errorMessage;
}
