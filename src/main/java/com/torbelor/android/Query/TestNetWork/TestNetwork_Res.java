package com.torbelor.android.Query.TestNetWork;

/**
 * Response bean for a speed test: rank, speed and prize prompts. All of these are strings except
 * the win flag.
 */
public class TestNetwork_Res {
	    /**
	     * In this class, the comment describing each field sits below the field, not above it.
	     */
	    private String paiWei;
	   //排位
	    private String finalPai;
	    //排位和手机号码
	    private String speed;
	  	//测速
	    private String nowPai;
	   //当前排位
	    private String tishi;
	  	//提示
	    private String winTishi;
	  	//中奖提示
	    private boolean isWin;
	    //是否中奖
		/**
		 * @return the paiWei
		 */
		public String getPaiWei() {
			return paiWei;
		}
		/**
		 * @param paiWei the paiWei to set
		 */
		public void setPaiWei(String paiWei) {
			this.paiWei = paiWei;
		}
		/**
		 * @return the finalPai
		 */
		public String getFinalPai() {
			return finalPai;
		}
		/**
		 * @param finalPai the finalPai to set
		 */
		public void setFinalPai(String finalPai) {
			this.finalPai = finalPai;
		}
		/**
		 * @return the speed
		 */
		public String getSpeed() {
			return speed;
		}
		/**
		 * @param speed the speed to set
		 */
		public void setSpeed(String speed) {
			this.speed = speed;
		}
		/**
		 * @return the nowPai
		 */
		public String getNowPai() {
			return nowPai;
		}
		/**
		 * @param nowPai the nowPai to set
		 */
		public void setNowPai(String nowPai) {
			this.nowPai = nowPai;
		}
		/**
		 * @return the tishi
		 */
		public String getTishi() {
			return tishi;
		}
		/**
		 * @param tishi the tishi to set
		 */
		public void setTishi(String tishi) {
			this.tishi = tishi;
		}
		/**
		 * @return the winTishi
		 */
		public String getWinTishi() {
			return winTishi;
		}
		/**
		 * @param winTishi the winTishi to set
		 */
		public void setWinTishi(String winTishi) {
			this.winTishi = winTishi;
		}
		/**
		 * @return the isWin
		 */
		public boolean getIsWin() {
			// isWin is a primitive boolean, so it reads false until set. The accessors are named
			// getIsWin/setIsWin, not isWin.
			return isWin;
		}
		/**
		 * @param isWin the isWin to set
		 */
		public void setIsWin(boolean isWin) {
			this.isWin = isWin;
		}
}
