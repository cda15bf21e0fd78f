/*
 * Runs a firmware update over Bluetooth LE for a device whose address comes in the launching
 * intent. A scan finds that address and a GATT connection opens; once the update characteristic is
 * found, a worker thread reads the image file and drives a fixed sequence: init, erase, set
 * address, stream the data, then upgrade with size and checksum. The worker blocks on SyncObj
 * until a GATT read or write callback or the one-second timeout task wakes it. It then checks
 * error_flag, which the callbacks, the timeout, a disconnect or onDestroy set. break_address keeps
 * where streaming stopped, so a later run with the same image can erase and resend from that 4 KiB
 * sector instead of from zero.
 */
package com.welsara.base.framework.bluetooth.ota;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welsara.base.framework.R;
import com.welsara.base.framework.bluetooth.BtScanner;
import com.welsara.base.framework.dsUtils.SharePreferencesUtil;
import com.welsara.base.framework.network.NetWorkManager;

import ixdevia.databaselib.dataOperator.DeviceVersionsOperator;
import ixdevia.desaypatterns.patterns.BroadcastInfo;
import ixdevia.desaypatterns.patterns.IxdeviaLog;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class PixartOtaActivity extends Activity{
	private final static String TAG = "PixartOtaActivity";
	/**
	 * Monitor shared by WaitForSync and NotifyForSync; it hands each GATT callback or timeout to
	 * the blocked OTA thread.
	 */
	private Object SyncObj= new Object();

	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Set once ProcessOTA has read the image. While it is true, service rediscovery is ignored,
	 * Back is blocked, and a disconnect or onDestroy sets error_flag and wakes the OTA thread.
	 */
	private boolean process_ota = false;
	private BluetoothGatt mBluetoothGatt;
	private BluetoothManager mBluetoothManager;
    public final static UUID UPDATE_SERVICE_UUID = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    public final static UUID UPDATE_CHARACTERISTIC_UUID = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    private BluetoothGattCharacteristic mCharacteristic;
    /**
     * Byte offset in the image where streaming stopped after an error. It is a field, so a later
     * ProcessOTA call on this activity can resume from it; it is reset to 0 on success or when the
     * image changes.
     */
    private int break_address=0;
    private int file_length=0;
    private int file_crc=0;
    /**
     * 0 means no error. 1 is set on a GATT failure, a disconnect or onDestroy, 2 on a timeout, and
     * 3 when the device reports a checksum error after upgrade. Every protocol step loop checks it
     * to stop.
     */
    private int error_flag=0;
    /**
     * Latched by NotifyForSync and cleared by WaitForSync, so a wakeup sent before the wait starts
     * is not lost.
     */
    private boolean sync_notified = false;
    private BtScanner mBtScanner;

    private Timer timer_ble_tmo = null;
    private boolean timer_ble_tmo_bRun = false;
    /**
     * Seconds counted by the timer task since the last WaitForSync or timer_ble_tmo_set. When it
     * reaches time_ble_tmo_limit, the wait is ended with error_flag 2.
     */
    private int time_ble_tmo_cnt = 0;
    private int time_ble_tmo_limit = 1;
    private boolean timer_ble_tmo_check = false;
    
    private NetWorkManager mNetWorkManager;
 
    private DeviceVersionsOperator mDeviceVersionsOperator;
    /**
     * Message codes for mHandler; the scanner listener, GATT callbacks and worker thread use them
     * to send work to the UI thread.
     */
    private final int SCAN_MSG_FOUND_TARGET = 901;
    private final int SCAN_MSG_TIMEOUT = 902;
    private final int OTA_ERROR = 903;
    private final int DOWNLOAD_BAND_VERSION_SUCCESS = 904;
    private final int ALEARD_LATEST_VERSION = 905;
    private String mFilePath;
    private String device_address,device_name;
    private TextView mTextViewName;
    private ProgressBar mProgressBar;
    private BluetoothAdapter.LeScanCallback mLeScanCallback;
    private final BluetoothGattCallback mGattCallback;
    /**
     * BtScanner path to the target: a matching address stops that scan and starts the update, a
     * null target address is reported as a failure, and a scan timeout ends the screen.
     */
    private BtScanner.OnScannerCallBackListener mOnScannerCallBackListener = new BtScanner.OnScannerCallBackListener() {
        @Override
        public void onScanDeviceInfoCallback(BroadcastInfo info) {
            IxdeviaLog.e("dfuActivity 扫描回调 info.mac = " + info.getDeviceAddress()+",要连接的地址 device_address = "+device_address);

            if (device_address != null) {
                if (info.getDeviceAddress().equals(device_address)) {
                    device_address=info.getDevice().getAddress();
                    mBtScanner.scanLeDevice(false, (long) 300000);
                    mHandler.sendEmptyMessage(SCAN_MSG_FOUND_TARGET);
                }
            } else {
                mHandler.sendEmptyMessage(OTA_ERROR);
            }

        }
        @Override
        public void onScanConnectCallback(int result, BroadcastInfo info) {

        }
        @Override
        public void onScanStateCallback(int scan_stat) {
            if(scan_stat == BtScanner.SCANNER_STATE_TIME_OUT){
                mHandler.sendEmptyMessage(SCAN_MSG_TIMEOUT);
            }
        }
    };
    /**
     * Created during construction, so it handles messages on the main thread. Each case either
     * starts the OTA worker or shows a toast and finishes the activity.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case SCAN_MSG_FOUND_TARGET:
                    IxdeviaLog.e("开始OTA");
                    mProgressBar.setIndeterminate(false);
                    mTextViewName.setText((getString(R.string.upgrading)));
                    // ProcessOTA blocks in WaitForSync and in busy loops. It runs on its own
                    // thread because the timeout task posts to the UI thread, which must stay free
                    // to end a stalled wait.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ProcessOTA();
                            if (error_flag != 0) {
                                error_flag = 0;
                                timer_ble_tmo_stop();
                                toastAndFinish(getString(R.string.ota_update_fail));
                            }
                        }
                    }).start();
                    break;
                case SCAN_MSG_TIMEOUT:
                    Toast.makeText(PixartOtaActivity.this,
                            getString(R.string.ota_update_fail), Toast.LENGTH_LONG).show();
                    IxdeviaLog.e("扫描超时");
                    finish();
                    break;
                case OTA_ERROR:
                    Toast.makeText(PixartOtaActivity.this,
                            getString(R.string.ota_update_fail), Toast.LENGTH_LONG).show();
                    IxdeviaLog.e("升级失败");
                    finish();
                    break;
                // Starts a 60-second BtScanner scan for the target. Without a scanner the update
                // is reported as failed and the screen closes.
                case DOWNLOAD_BAND_VERSION_SUCCESS:
                    IxdeviaLog.e("dfuActivity,下载版本成功");
                    mTextViewName.setText(("Scanning"));
                    if(mBtScanner!=null){
                        mBtScanner.scanLeDevice(true, 60000);
                    }else{
                        Toast.makeText(PixartOtaActivity.this,
                                getString(R.string.ota_update_fail), Toast.LENGTH_LONG).show();
                        finish();
                    }
                    break;
                case ALEARD_LATEST_VERSION:
                    Toast.makeText(PixartOtaActivity.this,
                            getString(R.string.version_latest), Toast.LENGTH_LONG).show();
                    finish();
                    break;
            }
        }
    };

    /**
     * Opcodes sent in byte 0 of each command packet. The device echoes the opcode of the command
     * it finished in byte 2 of the characteristic value, and the polling loops compare that byte
     * with Current_Command.
     */
    final byte CMD_FW_INIT	        = (byte)0x10;
    final byte CMD_FW_SET_ADDRESS	= (byte)0x11;
    final byte CMD_FW_ERASE			= (byte)0x16;
    final byte CMD_FW_WRITE			= (byte)0x17;
    final byte CMD_FW_UPGRADE		= (byte)0x18;
    final byte CMD_FW_SECTOR_ERASE  = (byte)0x19;
    final byte CMD_FW_FAST_WRITE_SET = (byte)0x20;
    /**
     * Value in byte 3 of the upgrade reply that ProcessOTA turns into error_flag 3.
     */
    final byte RET_FW_CHECKSUM_ERROR = (byte)0xFF;
    /**
     * Payload limits per 20-byte packet: OTA_Write_Flash sends an opcode and length plus up to 18
     * data bytes, while the fast write stream sends 20 raw image bytes per packet.
     */
    final int MAX_TRANS_COUNT	    = 18;
    final int MAX_TRANS_COUNT2	    = 20;
    private byte Current_Command = 0;
    final int MAX_MORE_DATA_PACKET = 4;
    /**
     * Packets queued by writeCharacteristic_more_data; the slots hold the callers' arrays by
     * reference, not copies.
     */
    private byte[][] char_data_array = new byte[MAX_MORE_DATA_PACKET][20];
    private int data_array_idx = 0;

    /**
     * mGattCallback is final and refers back to mLeScanCallback's fields, so both callbacks are
     * built here rather than in field initializers.
     */
    public PixartOtaActivity() {
        mLeScanCallback =
                new BluetoothAdapter.LeScanCallback() {
                    @Override
                    public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                        String name = device.getName();
                        Log.i(TAG,"Discover device : "+name);
                        Log.i(TAG,"Discover mac : "+device.getAddress());

                        // The first advertisement from the wanted address stops the scan and opens
                        // GATT. Other devices are only logged.
                        if(device.getAddress().equals(device_address))
                        {
                            mBluetoothAdapter.stopLeScan(mLeScanCallback);
                            Context cc = getApplication();
                            boolean auto_connect = true;
                            // With autoConnect true, the stack connects when the device becomes
                            // reachable instead of failing at once. The returned handle is kept
                            // for every later read and write.
                            mBluetoothGatt = device.connectGatt(cc, auto_connect,mGattCallback);
                        }
                    }
                };

        mGattCallback =
                new BluetoothGattCallback() {
                    @Override
                    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                        if (newState == BluetoothProfile.STATE_CONNECTED)
                        {

                            Log.i(TAG, "Connected to GATT server.");
                            Log.i(TAG, "Attempting to start service discovery:" +
                                    mBluetoothGatt.discoverServices());

                            gatt.getDevice().getName();

                        }
                        else if (newState == BluetoothProfile.STATE_DISCONNECTED)
                        {
                            Log.i(TAG, "Disconnected from GATT server.");
                            // A link lost mid-update marks the failure and wakes the blocked OTA
                            // thread so it can return.
                            if(process_ota == true)
                            {
                                error_flag = 1;
                                NotifyForSync();
                            }
                        }
                    }

                    @Override
                    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                        Log.i(TAG,"onServicesDiscovered  ");

                        // Once an update is running, a later discovery must not schedule a second
                        // worker thread.
                        if(process_ota == true)
                            return;

                        if (status == BluetoothGatt.GATT_SUCCESS)
                        {
                            Log.i(TAG,"mBluetoothGatt = "+mBluetoothGatt);
                            List<BluetoothGattService> CurrentServices = gatt.getServices();
                            for (BluetoothGattService ss : CurrentServices)
                            {
                                if (UPDATE_SERVICE_UUID.equals(ss.getUuid()))
                                {
                                    Log.i(TAG,"Find Service : "+ss.getUuid());

                                    List<BluetoothGattCharacteristic> gattCharacteristics = ss.getCharacteristics();
                                    for (final BluetoothGattCharacteristic character : gattCharacteristics)
                                    {
                                        Log.i(TAG,"Character UUID : "+character.getUuid());

                                        if (UPDATE_CHARACTERISTIC_UUID.equals(character.getUuid()))
                                        {
                                            mCharacteristic = character;
                                            Log.i(TAG,"Find Characteristics");
											// The 2-second delay gives the link time to settle
											// before the first command. No new start is queued
											// after an error.
											if(error_flag == 0)
                                            	mHandler.sendEmptyMessageDelayed(SCAN_MSG_FOUND_TARGET, 2000);
                                        }
                                    }
                                }
                            }
                        }
                        else
                        {
                            Log.i(TAG,"onServicesDiscovered received: " + status);
                        }
                    }

                    @Override
                    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                                     int status) {
                        // The waiter is woken before status is checked, so a failed read still
                        // ends the wait; the OTA thread then sees error_flag 1.
                        NotifyForSync();

                        if (status != BluetoothGatt.GATT_SUCCESS)
                        {
                            Log.i(TAG,"onCharacteristicRead fail");
                            error_flag = 1;
                            mHandler.sendEmptyMessage(OTA_ERROR);
                        }
                    }
                    
                    @Override
                    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                                     int status) 
                    {
                        // Write-with-response completions also call NotifyForSync.
                        // readCharacteristic clears that latch once its own request is accepted,
                        // so an early write callback does not end the read's wait.
                        NotifyForSync();

                        if (status != BluetoothGatt.GATT_SUCCESS)
                        {
                            Log.i(TAG,"onCharacteristicWrite fail");
                            error_flag = 1;
                            mHandler.sendEmptyMessage(OTA_ERROR);

                        }
                    }

                    @Override
                    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
                    {
                        Log.i(TAG,"onCharacteristicChanged");
                    }

                };
    }


      @Override
      protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          // Keeps the display on so the device does not sleep during a long transfer.
          getWindow().setFlags(
                  WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
          setContentView(R.layout.activity_ota);
          mTextViewName = findViewById(R.id.tv_file_name);
          mProgressBar = findViewById(R.id.progress_bar);
          mProgressBar.setMax(100);
          mNetWorkManager = new NetWorkManager(this);
          SharePreferencesUtil.getSharedPreferences(this).setMainIntent(2014);

          device_name = getIntent().getStringExtra("device_name");
          device_address = getIntent().getStringExtra("device_mac");
          mFilePath = getIntent().getStringExtra("filepath");
          // Without a BluetoothManager or adapter, the screen shows a toast and closes before
          // scanning.
          if(!bt_initialize())
          {
              Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
              finish();
          }
          else
          {
              mProgressBar.setIndeterminate(true);
              mTextViewName.setText(("Scanning"));

              // Starts the platform LE scan that onLeScan watches for device_address. The progress
              // bar stays indeterminate until the update starts.
              mBluetoothAdapter.startLeScan(mLeScanCallback);

              IxdeviaLog.e("mMacname:"+device_name+" mMacAddress:"+device_address+" filepath:"+mFilePath);
          }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mBluetoothAdapter != null)
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        // Wakes the OTA thread with error_flag 1 so it leaves its wait before the GATT handle is
        // closed.
        if (process_ota) {
            error_flag = 1;
            NotifyForSync();
        }
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
        }
        super.onDestroy();
    }

     @Override
    public void onBackPressed() {
        // Back is ignored while an update runs, so it cannot be cut off halfway.
        if(process_ota == false)
            super.onBackPressed();
    }

    /**
     * Loads the whole image into memory in 1 KiB chunks until read returns -1. The stream is
     * closed in finally on both paths.
     */
    byte[] ReadBinary()
    {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        InputStream ins = null;
        try {
            // A read error is logged and the caller then gets null.
            ins = new FileInputStream(mFilePath);

            byte[] buffer = new byte[1024];
            int size;

            while((size = ins.read(buffer, 0, 1024))>=0){
                outputStream.write(buffer, 0, size);
            }
            ins.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        byte[] BinaryData= outputStream.toByteArray();

        Log.i(TAG,"Binary data size : "+BinaryData.length);

        return BinaryData;
    }

    /**
     * Creates a daemon Timer that ticks every second after a one-second delay, but only if none
     * exists. A second start while it runs keeps the existing count.
     */
    public void timer_ble_tmo_start()
    {
        if(timer_ble_tmo == null)
        {
            timer_ble_tmo_check = true;
            time_ble_tmo_cnt = 0;
            timer_ble_tmo = new Timer(true);
            timer_ble_tmo.schedule(new timerTask_ble_tmo(), 1000, 1000);
        }
    }
    /**
     * Cancels and drops the timer, so the next timer_ble_tmo_start creates a fresh one with a zero
     * count.
     */
    public void timer_ble_tmo_stop()
    {
        if(timer_ble_tmo != null)
        {
            timer_ble_tmo_check = false;

            timer_ble_tmo.cancel();
            timer_ble_tmo = null;
        }
    }


    /**
     * Changes the limit without restarting the timer. For example, ProcessOTA sets 5 seconds for
     * commands and 30 for the final upgrade.
     */
    public void timer_ble_tmo_set(int tmo_sec)
    {
        time_ble_tmo_limit = tmo_sec;
        time_ble_tmo_cnt = 0;

    }

    /**
     * Sends [0x16, 0] and waits for one read reply. It then polls every millisecond until the
     * device echoes the erase opcode in byte 2 or an error is set.
     */
    public void OTA_Erase_Flash()
    {
        byte[] WriteData = new byte[2];
        WriteData[0] = CMD_FW_ERASE;
        WriteData[1] = 0;
        Current_Command = CMD_FW_ERASE;
        Log.i(TAG,"Process OTA");

        byte[] ReadData;
        writeCharacteristic(WriteData);

        readCharacteristic();

        // Each readCharacteristic blocks for a callback or a timeout, so this loop waits for the
        // device to finish erasing, not just for the write to go out.
        do
        {
            try
            {
                Thread.sleep(1);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
            ReadData=readCharacteristic();

        }while(error_flag == 0 && ReadData[2] != Current_Command);

        Log.i(TAG,"OTA FW erase OK");
    }

    /**
     * Sends [0x10, 0] and polls reads until byte 2 echoes the init opcode or error_flag is set.
     */
    public void OTA_FW_init()
    {
        byte[] WriteData = new byte[2];
        WriteData[0] = CMD_FW_INIT;
        WriteData[1] = 0;
        Current_Command = CMD_FW_INIT;
        Log.i(TAG,"OTA FW init");
        writeCharacteristic(WriteData);

        byte[] ReadData;
        do
        {
            try
            {
                Thread.sleep(1);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
            ReadData=readCharacteristic();

        }while(error_flag == 0 && ReadData[2] != Current_Command);

        Log.i(TAG,"OTA FW init OK");

    }

    /**
     * Packet of opcode, 4-byte little-endian start address and 2-byte little-endian sector count.
     * For address 0x1000 and 2 sectors it is 19 00 10 00 00 02 00. It waits for one read reply
     * only.
     */
    public void OTA_Sector_Erase_Flash(int address_sector,int nf_sector)
    {
        byte[] WriteData = new byte[7];

        WriteData[0] = CMD_FW_SECTOR_ERASE;
        WriteData[1] = (byte)(address_sector & 0xFF);
        WriteData[2] = (byte)((address_sector & 0xFF00)>>8);
        WriteData[3] = (byte)((address_sector & 0xFF0000)>>16);
        WriteData[4] = (byte)((address_sector & 0xFF000000)>>24);
        WriteData[5] = (byte)(nf_sector & 0xFF);
        WriteData[6] = (byte)((nf_sector & 0xFF00)>>8);

        Current_Command = CMD_FW_SECTOR_ERASE;

        Log.i(TAG,"Sector Erase");

        writeCharacteristic(WriteData);
        readCharacteristic();

    }


    /**
     * Packet of opcode, a length byte of 4, and the 4-byte little-endian address. The byte casts
     * keep only the low 8 bits, so the sign-extending shift on the top byte does not matter.
     */
    public void OTA_Set_Flash_Address(int Address)
    {
        byte[] WriteData = new byte[6];

        WriteData[0] = CMD_FW_SET_ADDRESS;
        WriteData[1] = 4;
        WriteData[2] = (byte)(Address & 0xFF);
        WriteData[3] = (byte)((Address & 0xFF00)>>8);
        WriteData[4] = (byte)((Address & 0xFF0000)>>16);
        WriteData[5] = (byte)((Address & 0xFF000000)>>24);

        Current_Command = CMD_FW_SET_ADDRESS;
        writeCharacteristic(WriteData);
        readCharacteristic();
    }

    /**
     * Packet of opcode, length and payload in a 20-byte buffer, so len must be 18 or less. It
     * waits for no reply.
     */
    public void OTA_Write_Flash(byte[] ProgramData,int len)
    {
        byte[] WriteData = new byte[20];
        WriteData[0] = CMD_FW_WRITE;
        WriteData[1] = (byte)len;

        Current_Command = CMD_FW_WRITE;
        int i;

        for(i = 0; i < len; i++)
            WriteData[i+2] = ProgramData[i];

        writeCharacteristic(WriteData);
        
    }

    /**
     * Tells the device the total image size (4 bytes, little-endian) before raw packets are
     * streamed. It waits for one read reply.
     */
    public void OTA_Fast_Write_Flash_Set(int Size)
    {
        byte[] WriteData = new byte[5];

        WriteData[0] = CMD_FW_FAST_WRITE_SET;
        WriteData[1] = (byte)(Size & 0xFF);
        WriteData[2] = (byte)((Size & 0xFF00)>>8);
        WriteData[3] = (byte)((Size & 0xFF0000)>>16);
        WriteData[4] = (byte)((Size & 0xFF000000)>>24);

        Current_Command = CMD_FW_FAST_WRITE_SET;
        writeCharacteristic(WriteData);
        readCharacteristic();
    }

    /**
     * Sends opcode, size (4 bytes LE) and 16-bit checksum (2 bytes LE), then polls once a second
     * until the device echoes the upgrade opcode. The reply needs at least 4 bytes for the result
     * check.
     */
    public void OTA_Upgrade_Flash(int Size,int CRC)
    {
        byte[] WriteData = new byte[7];
        WriteData[0] = CMD_FW_UPGRADE;
        WriteData[1] = (byte)(Size & 0xFF);
        WriteData[2] = (byte)((Size & 0xFF00)>>8);
        WriteData[3] = (byte)((Size & 0xFF0000)>>16);
        WriteData[4] = (byte)((Size & 0xFF000000)>>24);
        WriteData[5] = (byte)(CRC & 0xFF);
        WriteData[6] = (byte)((CRC & 0xFF00)>>8);

        Current_Command = CMD_FW_UPGRADE;

        writeCharacteristic(WriteData);
        
        byte[] ReadData;
        do
        {
            try
            {
                Thread.sleep(1000);
            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
           
            ReadData=readCharacteristic();

        }while(error_flag == 0 && ReadData[2] != Current_Command);
        
        // Byte 3 of the reply is the device's verdict; 0xFF means its sum over the flash did not
        // match CRC.
        if(ReadData[3] == RET_FW_CHECKSUM_ERROR)
            error_flag = 3;
    }
    
     

    /**
     * Worker-thread driver of the whole update. Each step returns early on a non-zero error_flag,
     * and the handler that started the thread then shows the failure.
     */
    void ProcessOTA()
    {
        byte[] ReadData = ReadBinary();
        if (ReadData == null)
        {
            toastAndFinish(getString(R.string.ota_update_fail));
            return;
        }

        process_ota = true;
        mCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

        int CRC = 0;
        int i;
        int CC;
        // Sum of the unsigned bytes kept to 16 bits. For example, bytes FF 01 02 give 0xFF+1+2 =
        // 258. A total of 0x10005 would wrap to 5.
        for(i = 0; i < ReadData.length; i++)
        {
            CC = ReadData[i];
            CC &= 0xFF;
            CRC += CC;
            CRC &= 0xFFFF;
        }

        Log.i(TAG,"CRC ==>"+CRC);
        // Restart from the beginning when the image differs from the interrupted one
        if((break_address >= ReadData.length) || (file_length != ReadData.length) ||(file_crc != CRC))
        {
            break_address = 0;
            file_length = ReadData.length;
            file_crc = CRC;


        }
        
        
        
        // Five-second timeout for each command reply until streaming begins.
        timer_ble_tmo_set(5);
        timer_ble_tmo_start();

        OTA_FW_init();

        if(error_flag != 0)
        {
            return;
        }
        if(break_address != 0)
        {
            // Resume is aligned down to a 4 KiB sector, and only the sectors from there to the end
            // are erased. For example, a 10000-byte image needs 3 sectors; break_address 0x1234
            // becomes 0x1000, leaving 3 - 1 = 2 to erase.
            break_address &= 0xFFFFF000;
            int sec_no =  ReadData.length >> 12;
            if((ReadData.length & 0xFFF) != 0)
                sec_no++;

            sec_no = sec_no - (break_address >> 12);

            OTA_Sector_Erase_Flash(break_address,sec_no);
        }
        else
            OTA_Erase_Flash();

        if(error_flag != 0)
            return;

        // Writing starts at break_address, which is 0 for a full update. The flash offset always
        // matches the offset in the image.
        OTA_Set_Flash_Address(break_address);
        if(error_flag != 0)
            return;

        Fast_WriteFlash(ReadData,break_address);

        if(error_flag != 0)
            return;

        // The final verify and upgrade gets 30 seconds per wait instead of 5.
        timer_ble_tmo_set(30);

        OTA_Upgrade_Flash(ReadData.length,CRC);
        
        if(error_flag != 0){

            timer_ble_tmo_stop();
            error_flag = 0;
            toastAndFinish("update failed!!");
            return;
        }
        else
        {

            // Success clears the resume point and the running state; the error branch leaves
            // break_address for a later attempt.
            break_address = 0;
            process_ota = false;
            timer_ble_tmo_stop();
            toastAndFinish("update successed!");
            return;
        }

    }
    /**
     * ProcessOTA runs on its own thread, which has no Looper for a toast, so the result is shown
     * and the screen closed on the UI thread.
     */
    private void toastAndFinish(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PixartOtaActivity.this, text, Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    /**
     * Streams the image from start_address as raw 20-byte packets, after announcing its size.
     * After each 4096 bytes sent, and after the last byte, it blocks until the device echoes the
     * write opcode, and that wait is timed out.
     */
    void Fast_WriteFlash(byte[] binArray,int start_address)
    {

        int count = 0;
        byte[] DataArray = new byte[20];
        int CurrentAddress = start_address;
        int sector_check = 0;
        
        // Used only for progress. cc counts packets including those skipped by a resume, so the
        // bar starts part way. For example, start 0x1000 gives cc = 204.
        int WriteCount = binArray.length / MAX_TRANS_COUNT2;
        int cc = (start_address/MAX_TRANS_COUNT2);
        
        OTA_Fast_Write_Flash_Set(binArray.length);
        
        // On API 21 and above, packets go without a write response, so no write callback wakes the
        // waiter between packets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
        {
            // Lollipop specific code here
            mCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            
        }
        
        // No timeout runs while packets are queued; the timer restarts only around each sector
        // acknowledgement.
        timer_ble_tmo_stop();
        
        for(int i = start_address; i < binArray.length; i++)
        {
            DataArray[count++] = binArray[i];
            if(count == 20)	
            {
                // Offset in the image of the packet's first byte, stored as the resume point if
                // the device then fails.
                CurrentAddress = i - (count-1);
                cc++;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    writeCharacteristic_noresp(DataArray);
                }
                else
                {

                    writeCharacteristic(DataArray);
                }
                sector_check += count;
                count = 0;

                // For example, an 8192-byte image has WriteCount 409, so packet 204 gives
                // 204*100/409 = 49 percent. A full packet needs 20 bytes, so this division is only
                // reached when WriteCount is at least 1.
                final int progress = (cc*100) / WriteCount;
				Log.i(TAG,"Update to ..."+cc+"/"+WriteCount);
                Log.i(TAG,"Update to progress = "+progress);
                runOnUiThread(new Runnable() {
                    public void run() {
                        mProgressBar.setProgress(progress);
                    }
                });


            }
            else if(i == (binArray.length-1))
            {
                // Tail packet shorter than 20 bytes. The whole buffer is sent, so bytes past count
                // still hold the previous packet's data; the size sent by OTA_Fast_Write_Flash_Set
                // tells the device how much is real.
                CurrentAddress = i - (count-1);
                Log.i(TAG,"Last count==> "+count+" ==> Address==>"+CurrentAddress+"==> CC ==>"+cc);

                cc++;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {

                    writeCharacteristic_noresp(DataArray);
                }
                else
                {

                    writeCharacteristic(DataArray);
                }
                count = 0;

                Log.i(TAG,"Update to ..."+WriteCount+"/"+WriteCount);

                runOnUiThread(new Runnable() {
                                  public void run() {

                                      mProgressBar.setProgress(100);
                                  }
                                  }
                );
            }

            // Runs after each sent packet. An error here stops streaming and stores the packet's
            // start as the resume point.
            if(count == 0)
            {
                if(error_flag != 0)
                {

                    break_address = CurrentAddress;
                    break;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
                {
                    
                }
                // 4096 is not a multiple of 20, so the check fires after 205 packets (4100 bytes),
                // and the 4-byte overshoot carries into the next sector's count.
                if(sector_check >= 0x1000 || (i==(binArray.length-1)))
                {
                    // For example, 4100 - 4096 leaves 4, so the next check comes after 4092 more
                    // bytes.
                    sector_check = sector_check - 0x1000;
                    timer_ble_tmo_start();
                    // Wait until the device acknowledges the write
                    while(readCharacteristic()[2] != CMD_FW_WRITE)
                    {
                        if(error_flag != 0)
                        {
                            break_address = CurrentAddress;
                            break;
                        }
                    }
                    timer_ble_tmo_stop();
                    
                    if(error_flag == 0)
                    {
                        // The inner break above only leaves the polling loop. After an error the
                        // outer loop goes on until the next packet's error check stops it.
                        CurrentAddress = CurrentAddress + 0x1000;
                        
                    }

                }

            }
        }
        // Restores write-with-response for the upgrade command that follows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            mCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        
        // Restarts the timer that was stopped for streaming, so OTA_Upgrade_Flash's waits can time
        // out.
        timer_ble_tmo_start();
    }
    /**
     * Gets the manager on first use and the adapter each time; either one missing returns false.
     */
    private boolean bt_initialize()
    {
        // Get a reference to BluetoothAdapter through BluetoothManager.
        boolean ret = true;
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return ret;

    }
    
    /**
     * Blocks the OTA thread until a GATT callback or the timeout task calls NotifyForSync. The
     * count resets first, so each wait gets the full limit. An interrupt logs and returns with the
     * latch unchanged.
     */
    void WaitForSync()
    {

        time_ble_tmo_cnt = 0;
        synchronized (SyncObj)
        {
            try
            {

                while(!sync_notified)
                    SyncObj.wait();
                sync_notified = false;

            }
            catch(InterruptedException e)
            {
                e.printStackTrace();
            }
        }

    }
    /**
     * Wakes one waiter. sync_notified records a notify with no thread waiting, so a callback
     * that arrives before WaitForSync starts still ends that wait.
     */
    void NotifyForSync()
    {
        synchronized (SyncObj)
        {
            
            sync_notified = true;
            SyncObj.notify();

        }
    }
    

    /**
     * Ticks once a second on the UI thread. When the count reaches the limit, it wakes the blocked
     * waiter and sets error_flag 2.
     */
    public class timerTask_ble_tmo extends TimerTask
    {
        @Override
        public void run()
        {
            PixartOtaActivity.this.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if(timer_ble_tmo_check == true)
                    {
                        time_ble_tmo_cnt ++;

                        // Equality works because every reset sets the count to 0 below the limit.
                        // After firing, it starts a new period at zero.
                        if(time_ble_tmo_cnt == time_ble_tmo_limit)
                        {
                            NotifyForSync();
                            time_ble_tmo_cnt = 0;
                            error_flag = 2;
                        }
                    }

                }
            });
            
        }
    }

    
    /**
     * Retries until the stack accepts the write, which it refuses while another GATT operation is
     * pending. It gives up once error_flag is set. It does not wait for the write callback.
     */
    public void writeCharacteristic(byte[] value) {
            
        mCharacteristic.setValue (value);

        while(mBluetoothGatt.writeCharacteristic(mCharacteristic) == false)
        {
            if(error_flag != 0)
                break;
        };
    }


    /**
     * Retries until the stack accepts the read request (returning at once if an error is set), then waits for onCharacteristicRead or a
     * timeout. It returns the characteristic's current value. After a timeout that may be a stale
     * reply, so callers check error_flag.
     */
    public byte[] readCharacteristic() {
            
        byte[] ReadData;
        while(mBluetoothGatt.readCharacteristic(mCharacteristic) == false)
        {
          Log.i(TAG,"read char fail");
          if(error_flag != 0)
              return mCharacteristic.getValue();
        };
        // Cleared once the read is accepted, so a write callback that came while the request
        // was refused does not end the wait for this read.
        synchronized (SyncObj)
        {
            sync_notified = false;
        }

        WaitForSync();

        ReadData = mCharacteristic.getValue();
        return ReadData;
    }
    
    /**
     * Queues up to four packets, then writes them back to back when four are queued or last_out is
     * true, and waits once for a callback. The retry loop here has no error_flag exit.
     */
    public void writeCharacteristic_more_data(byte[] value,boolean last_out) 
    { 
        
        char_data_array[data_array_idx] = value;

        // The index is incremented in the test itself, so it counts queued packets; for example,
        // the fourth value makes it 4 and triggers the flush.
        if(((++data_array_idx) == MAX_MORE_DATA_PACKET) || (last_out==true))
        {
            for(int i = 0; i < data_array_idx; i++)
            {
                mCharacteristic.setValue (char_data_array[i]);
                while(mBluetoothGatt.writeCharacteristic(mCharacteristic) == false)
                {; }
            }

            data_array_idx = 0;
            WaitForSync();
        }

        
        
    }
    /**
     * Same retry as writeCharacteristic; it is called while the characteristic uses no-response
     * writes, so no write callback follows.
     */
    public void writeCharacteristic_noresp(byte[] value)
    {
        mCharacteristic.setValue(value);
        while(mBluetoothGatt.writeCharacteristic(mCharacteristic) == false)
        {
            if(error_flag != 0)
                break;
        }
    }
}
