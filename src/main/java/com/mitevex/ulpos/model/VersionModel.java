/*
 * Holds version details: an int inversion plus three strings, outversion, downurl and infor.
 */
package com.mitevex.ulpos.model;

public class VersionModel {
	/**
	 * Stays zero until setInversion is called.
	 */
	private int inversion;
    /**
     * The strings start as empty text rather than null, so callers can read them before any setter
     * runs; passing null to a setter removes that guarantee.
     */
    private String outversion="";
    private String downurl="";
    private String infor="";
    
    public int getInversion()
    {
        return inversion;

     }
    public void setInversion(int inversion)
	{
       this.inversion=inversion;

    }
	public String getOutversion()
	{
        return outversion;

     }
    public void setOutversion(String outversion)
	{
       this.outversion=outversion;

    }
	
	
	
	public String getDownurl()
	{
        return downurl;

     }
    public void setDownurl(String downurl)
	{
       this.downurl=downurl;

    }
    
    public String getInfor()
	{
        return infor;

     }
    public void setInfor(String infor)
	{
       this.infor=infor;

    }
}
