/*
 * Sends band and smart-scale commands to BluetoothLoaderService, using one fixed code per public
 * method. The public methods keep no state and differ only in the code and the arguments they
 * pass. The private sendCommand overloads choose the extra keys by argument type, so the service
 * must read the matching key for each code. Several methods join two strings with a comma into one
 * string extra, and booleans are sent as 1 or 0 in the int extra.
 */
package com.welsara.base.framework.bluetooth;

import android.content.Context;
import android.content.Intent;

import ixdevia.desaypatterns.patterns.IxdeviaLog;

/**
 * Turns band and scale commands into startService intents for BluetoothLoaderService. The command
 * code goes in "ixdevia_bt_cmd" and its arguments go in typed extras.
 */
public class BtCommandExecutor {

	/**
	 * If this is null, every command is only logged and then dropped.
	 */
	private Context context;
	
	public BtCommandExecutor(Context ctx) {
		context = ctx;
	}
	
	
	/**
	 * Each overload builds a fresh explicit intent, so extras never carry over between commands.
	 * If the service is already running, startService delivers the new intent to the running
	 * instance.
	 */
	private void sendCommand(int cmd) {
		IxdeviaLog.e("sendCommand command= " +cmd+",context = " +context);
		if (context != null) {
			Intent it = new Intent(context, BluetoothLoaderService.class);
			it.putExtra( "ixdevia_bt_cmd", cmd );
			context.startService( it );
		}
	}
	/**
	 * Every single int argument goes under the same extra key, so the service tells commands apart
	 * by the code, not by the key.
	 */
	private void sendCommand(int cmd, int param) {
		IxdeviaLog.e("sendCommand command= " +cmd+",context = " +context);
		if (context != null) {
			Intent it = new Intent(context, BluetoothLoaderService.class);
			it.putExtra( "ixdevia_bt_cmd", cmd );
			it.putExtra( "ixdevia_bt_cm_extra_int", param );
			context.startService( it );
		}
	}

	private void sendCommand(int cmd, long param) {
		IxdeviaLog.e("sendCommand command= " +cmd+",context = " +context);
		if (context != null) {
			Intent it = new Intent(context, BluetoothLoaderService.class);
			it.putExtra( "ixdevia_bt_cmd", cmd );
			it.putExtra( "ixdevia_bt_cm_extra_long", param );
			context.startService( it );
		}
	}

	private void sendCommand(int cmd, int param, String param2) {
		IxdeviaLog.e("sendCommand command= " +cmd+",context = " +context);
		if (context != null) {
			Intent it = new Intent(context, BluetoothLoaderService.class);
			it.putExtra( "ixdevia_bt_cmd", cmd );
			it.putExtra( "ixdevia_bt_cm_extra_int", param );
			it.putExtra( "ixdevia_bt_cm_extra_string", param2 );
			context.startService( it );
		}
	}

	private void sendCommand(int cmd, String param2) {
		IxdeviaLog.e("sendCommand command= " +cmd+",context = " +context);
		if (context != null) {
			Intent it = new Intent(context, BluetoothLoaderService.class);
			it.putExtra( "ixdevia_bt_cmd", cmd );
			it.putExtra( "ixdevia_bt_cm_extra_string", param2 );
			context.startService( it );
		}
	}

	/**
	 * The second int needs its own key because both values share the same type.
	 */
	private void sendCommand(int cmd, int param, int param2) {
		IxdeviaLog.e("sendCommand command= " +cmd+",context = " +context);
		if (context != null) {
			Intent it = new Intent(context, BluetoothLoaderService.class);
			it.putExtra( "ixdevia_bt_cmd", cmd );
			it.putExtra( "ixdevia_bt_cm_extra_int", param );
			it.putExtra( "ixdevia_bt_cm_extra_int2", param2 );
			context.startService( it );
		}
	}

	//启动服务
	public void startService() {
		sendCommand( 242 );
	}

	public void startServiceMusic(){
		sendCommand( 301 );
	}

	public void stopServiceMusic(){
		sendCommand( 302 );
	}

	public void connect(String device_name, String address)
	{
		// Name and address are joined into one string, e.g. name Band and address addr give
		// Band,addr; connect(address) below sends the bare address under the same code.
		sendCommand(197, device_name+","+address );
	}

	public void disconnect() {
		sendCommand( 198 );
	}

	public  void connect(String address)
	{
		sendCommand(197, address );
	}

	public void syncAll(boolean isPolite, int missYears) {
		// When isPolite is false, no int extra is sent at all, so missYears reaches the service
		// only in the polite case.
		if ( isPolite ) {
			sendCommand( 237, missYears );
		}
		else {
			sendCommand( 237 );
		}
	}

	public void syncData() {
		sendCommand( 238 );
	}

	public void MainConnectStart()
	{
		sendCommand( 199 );
	}
	public void otaPre() {
		sendCommand( 204 );
	}

	public void bindMyBand() {//绑定
		sendCommand( 200 );
	}

	public void checkBandVersion(){
	}

	public void caliWatchTime(String timeStamp){
		IxdeviaLog.e("sendCommand caliWatchTime ");
		sendCommand( 244,timeStamp);
	}

	public void updateBandAlarm(int status){
		sendCommand( 202,status );
	}

	public void getBandTotalSteps(){
		sendCommand(241);
	}

	public void restartBand(){
		sendCommand( 205 );
	}

	public void updateSedentary(){
		sendCommand( 206 );
	}

	public void synCallerInfo(int type, String info,int isConnect){
		// Type 0 selects code 207 and any other value selects 208; isConnect goes in the int extra
		// and info in the string extra.
		if (type == 0) {//call in
			sendCommand(207, isConnect, info );
		}
		else {
			sendCommand(208, isConnect, info );
		}

	}

	public void massageRemind(int type){
		// Unlike the three-argument form, this puts type itself in the int extra and sends an
		// empty string as the info.
		sendCommand( 207,type,"" );
	}

	public void massageRemind(int type, String info,int isConnect){
		if (type == 0) {
			sendCommand( 207, isConnect, info );
		}
		else{
			sendCommand( 208, isConnect, info );
		}
	}
	public void setBandLanguage(int language){sendCommand( 209,language );}
	public void setBandSportsAim(int steps){sendCommand( 210,steps );}
	public void setBandHandUpParam(int param){sendCommand( 211,param );}

	public void startCheckHeartRate(){
		sendCommand( 215 );
	}

	public void startCheckBlood(String dbp,String sbp){
		// Both readings are sent as one comma-joined string, e.g. 80 and 120 give 80,120.
		sendCommand( 239, dbp + "," + sbp );
	}

	public void findMyBand(){
		sendCommand( 216 );
	}

	public void showBandPhotoView(boolean isShow){
		// true becomes 1 and false becomes 0; every boolean switch below uses the same mapping.
		sendCommand( 217,isShow ? 1 : 0);
	}

	public void enableMusicFunction(boolean isEnable){
		sendCommand( 218,isEnable ? 1 : 0 );
	}

	public void enableFindPhoneFunction(boolean isEnable){
		sendCommand( 219,isEnable? 1 : 0 );
	}

	public void setBandUnits(int unit){
		sendCommand( 220,unit );
	}

	public void enableAntLostFunction(boolean isEnable){
		sendCommand( 221,isEnable ? 1 : 0);
	}

	public void enableSpecialCampaign(boolean isEnable){
		sendCommand( 222,isEnable ? 1 : 0);
	}

	public void pauseSpecialCampaign(String time){
		// The int extra is fixed at 0, and the time string carries the data.
		sendCommand( 223 ,0, time);
	}

	public void setSpecialCampaignInfo(String time,String distance){
		// Time and distance are joined by a comma, e.g. t and d give t,d, with 0 in the int extra.
		sendCommand(224,0,time+","+distance);
	}

	public void autoHeartRateFunction(boolean isEnable){
		sendCommand( 225,isEnable ? 1 : 0);
	}

	public void setRestingHeartRate(int pulse){
		sendCommand( 226,pulse);
	}

	public void setSportsHeartRate(int pulse){
		sendCommand( 227,pulse);
	}

	public void setMotor(int motor){
		sendCommand( 228,motor);
	}

	public void setDisplayMode(int pattern){
		sendCommand( 229,pattern);
	}

	public void setDisplayLight(int level){
		sendCommand( 245,level);
	}

	public void checkBandBattery(){ sendCommand( 243 ); }

	public void setResetFactory(){
		sendCommand( 230 );
	}

	public void noSleepStart(int interval){
		sendCommand( 231,interval );
	}

	public void noSleepStop(){
		sendCommand( 232 );
	}

	public void noSleepQuery(){
		sendCommand( 233 );
	}

	public void setPaiMode(int state){
		sendCommand( 234,state );
	}

	public void setPaiHeartRateHD(int restPulse,int maxPulse){
		// The rest pulse goes in the first int extra and the max pulse in the second, e.g. 60 and
		// 190.
		sendCommand( 235,restPulse,maxPulse );
	}

	public void getTimelyPaiScore(){
		sendCommand( 236 );
	}

	/**
	 * 智能秤相关功能
	 */
	public void connetScale(String address){sendCommand( 180 ,address ); }
	/**
	 * Only the scale time uses the long extra key.
	 */
	public void syncTimeToScale(long time){sendCommand( 181 ,time ); }
	public void queryScaleTime(){sendCommand( 182 );}
	public void syncScaleData(){sendCommand( 183 );}
	public void deleteScaleData(){sendCommand(184);}
	public void disconnectScale(){ sendCommand(185); }

}
