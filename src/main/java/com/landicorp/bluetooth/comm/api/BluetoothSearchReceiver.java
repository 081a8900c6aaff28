/*
 * Turns Bluetooth discovery broadcasts into calls on the manager's device search listener. A
 * discovery-started broadcast sets the manager's search state to START. While the state is START,
 * each found-device broadcast becomes a DeviceInfo holding the Bluetooth channel, the name, the
 * address as identifier and a paired flag taken from the manager's bonded devices. That DeviceInfo
 * is passed to discoverOneDevice, and its key is stored in sBtDevMap so later broadcasts with the
 * same key are only logged as repeats. A discovery-finished broadcast in START resets the state to
 * NOTSTART, reports completion at most once through isSearchComplete and unregisters
 * manager.sReceiver from sSearchDeviceContext.
 */
package com.landicorp.bluetooth.comm.api;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;

/**
 * Handles discovery broadcasts for BluetoothManager_noAck. It reports each newly found device to the
 * search listener once, and when discovery finishes it reports completion and unregisters itself.
 */
final class BluetoothSearchReceiver extends BroadcastReceiver {
	  /**
	   * Shared manager whose search state, listener, bonded devices, seen-device map and
	   * completion flag this receiver both reads and changes.
	   */
	  final BluetoothManager_noAck manager;
	
	  BluetoothSearchReceiver(BluetoothManager_noAck btManager) {
	    manager = btManager;
	  }
	
	  @Override
	  @SuppressLint("NewApi")
	  public final void onReceive(Context context, Intent intent) {
	    String action = intent.getAction();
	    // A found-device broadcast outside START falls to the else branch, matches neither action
	    // there and is dropped.
	    if ((manager.sSearchState == BluetoothManager_noAck.SearchState.START) && "android.bluetooth.device.action.FOUND".equals(action)) {
	      BluetoothDevice device = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
	      BluetoothLog.w("BluetoothCommManager_noAck", "find Device:" + device.getName() + ",address:" + device.getAddress());
	      // BluetoothDevice.getType exists only from API 18, which is why older platforms skip the
	      // type filter and the NewApi lint warning is suppressed.
	      if (Build.VERSION.SDK_INT >= 18) {
	    	  BluetoothLog.w("BluetoothCommManager_noAck", " api level>=18,level=:" + Build.VERSION.SDK_INT);
	        // LE-only devices are reported only in test mode, with a "-LE-4.0" name suffix
		      int btDeviceType = device.getType();
		      BluetoothLog.w("BluetoothCommManager_noAck", " device type:" + btDeviceType);
		      if((BluetoothDevice.DEVICE_TYPE_CLASSIC == btDeviceType)
		    		  ||(BluetoothDevice.DEVICE_TYPE_DUAL == btDeviceType)
		    		  ||(BluetoothDevice.DEVICE_TYPE_UNKNOWN == btDeviceType)){
		    	  // Duplicates are detected by address, so two devices sharing a name
		    	  // are both reported.
		    	  if (!manager.sBtDevMap.containsKey(device.getAddress())) {
		  	        // Without a listener nothing is reported and the key is not stored, so the
		  	        // same device can still be reported later in this search once a listener is
		  	        // set.
		  	        if (manager.sDeviceSearchListener != null) {
		  	          DeviceInfo deviceInfo = new DeviceInfo();
		  	          deviceInfo.setDevChannel(CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH);
		  	          deviceInfo.setName(device.getName());
		  	          deviceInfo.setIdentifier(device.getAddress());
		  	          // When bondedDevices is null the paired status is never set and keeps
		  	          // whatever DeviceInfo holds by default.
		  	          if (manager.bondedDevices != null) {
		  	        	  // BluetoothDevice equality compares hardware addresses, so a discovered
		  	        	  // instance matches its bonded entry.
		  	        	  if (manager.bondedDevices.contains(device)) {
		  	        		  deviceInfo.setBtPairedStatus(true);
		  	        		  BluetoothLog.d("BluetoothCommManager_noAck", "this device paired");
		  	        	  } else {
		  	        		  deviceInfo.setBtPairedStatus(false);
		  	        		  BluetoothLog.d("BluetoothCommManager_noAck", "this device not paired");
		  	        	  }
		  	          } else {
		  	        	  BluetoothLog.d("BluetoothCommManager_noAck", "bondedDevices=null");
		  	          }
		  	          manager.sDeviceSearchListener.discoverOneDevice(deviceInfo);
		  	          // Recorded only after the listener returns; if discoverOneDevice throws, the
		  	          // device is not marked as seen.
		  	          manager.sBtDevMap.put(device.getAddress(), device.getAddress());
		  	        }
		  	      } else {
		  	        BluetoothLog.e("BluetoothCommManager_noAck", "Repeat find Device:" + device.getName());
		  	      }
		      }else{
		    	  BluetoothLog.w("BluetoothCommManager_noAck", "isTestMode="+BluetoothManager_noAck.isTestMode);
		        if(BluetoothManager_noAck.isTestMode){
		      	  String deviceName = "";
		      	  // Example: a device named Tag gives "Tag-LE-4.0", and a device with no name
		      	  // gives "null-LE-4.0", since string concatenation writes null as "null".
		      	  deviceName = deviceName + device.getName() + "-LE-4.0";
		      	  BluetoothLog.w("BluetoothCommManager_noAck", "find Device:" + deviceName + ",address:" + device.getAddress());
		
		      	  // This branch keys by the suffixed name, so a second LE device with the same
		      	  // name is logged as a repeat.
		      	  if (!manager.sBtDevMap.containsKey(deviceName)) {
				        if (manager.sDeviceSearchListener != null) {
				          DeviceInfo deviceInfo = new DeviceInfo();
				          deviceInfo.setDevChannel(CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH);
				          deviceInfo.setName(deviceName);
				          deviceInfo.setIdentifier(device.getAddress());
				          if (manager.bondedDevices != null) {
				        	  if (manager.bondedDevices.contains(device)) {
				        		  deviceInfo.setBtPairedStatus(true);
				        		  BluetoothLog.d("BluetoothCommManager_noAck", "this device paired");
				        	  } else {
				        		  deviceInfo.setBtPairedStatus(false);
				        		  BluetoothLog.d("BluetoothCommManager_noAck", "this device not paired");
				        	  }
				          } else {
				        	  BluetoothLog.d("BluetoothCommManager_noAck", "bondedDevices=null");
				          }
				          manager.sDeviceSearchListener.discoverOneDevice(deviceInfo);
				          manager.sBtDevMap.put(deviceName, device.getAddress());
				        }
				      } else {
				        BluetoothLog.e("BluetoothCommManager_noAck", "Repeat find Device:" + deviceName);
				      }
		        }
		    	  
		      }
		    } else {
	    	  BluetoothLog.w("BluetoothCommManager_noAck", " api level<18,level=:" + Build.VERSION.SDK_INT);
	        // Duplicates are detected by name here; paired-status rules as the classic branch, with
	        // no device-type filter.
	        if (!manager.sBtDevMap.containsKey(device.getName())) {
	          if (manager.sDeviceSearchListener != null) {
	            DeviceInfo deviceInfo = new DeviceInfo();
	            deviceInfo.setDevChannel(CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH);
	            deviceInfo.setName(device.getName());
	            deviceInfo.setIdentifier(device.getAddress());
		          if (manager.bondedDevices != null) {
		        	  if (manager.bondedDevices.contains(device)) {
		        		  deviceInfo.setBtPairedStatus(true);
		        		  BluetoothLog.d("BluetoothCommManager_noAck", "this device paired");
		        	  } else {
		        		  deviceInfo.setBtPairedStatus(false);
		        		  BluetoothLog.d("BluetoothCommManager_noAck", "this device not paired");
		        	  }
		          } else {
		        	  BluetoothLog.d("BluetoothCommManager_noAck", "bondedDevices=null");
		          }
	            manager.sDeviceSearchListener.discoverOneDevice(deviceInfo);
	            // Only the key is ever checked; the stored address value is not read here.
	            manager.sBtDevMap.put(device.getName(), device.getAddress());
	          }
	        } else {
	          BluetoothLog.e("BluetoothCommManager_noAck", "Repeat find Device:" + device.getName());
	        }
	      }
	    } else { 
	        // DISCOVERY_STARTED is accepted in any state; sBtDevMap is not cleared here, so keys
	        // stored in earlier searches still count as repeats.
	        if ("android.bluetooth.adapter.action.DISCOVERY_STARTED".equals(action)) {
		      BluetoothLog.e("BluetoothCommManager_noAck", "start search!");
		      manager.sSearchState = BluetoothManager_noAck.SearchState.START;
		      
	      }else if ((manager.sSearchState == BluetoothManager_noAck.SearchState.START) && 
	        "android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(action)) {
	      BluetoothLog.e("BluetoothCommManager_noAck", "BluetoothAdapter.ACTION_DISCOVERY_FINISHED!");
	      // The state drops before the listener is told, so any found broadcast arriving after
	      // this is ignored.
	      manager.sSearchState = BluetoothManager_noAck.SearchState.NOTSTART;
	      // isSearchComplete stops a second discoverComplete; this receiver only sets it to true,
	      // so another completion is reported only after it is false again.
	      if ((manager.sDeviceSearchListener != null) && !manager.isSearchComplete) {
	        BluetoothLog.e("BluetoothCommManager_noAck", "complete search!");
	        manager.sDeviceSearchListener.discoverComplete();
	        manager.isSearchComplete = true;
	      }
	      if (manager.sSearchDeviceContext == null)
	        BluetoothLog.e("BluetoothCommManager_noAck", "BroadcastReceiver sReceiver()--sSearchDeviceContext==null");
	      else {
	        try {
	        	// Unregistering a receiver that is not registered throws IllegalArgumentException;
	        	// that and any other exception are logged and swallowed, so the completion already
	        	// reported stands.
	        	manager.sSearchDeviceContext.unregisterReceiver(manager.sReceiver);
	        } catch (IllegalArgumentException e) {
	          BluetoothLog.w("BluetoothCommManager_noAck", "Receiver not registered--6--");
	        }catch(Exception e){
	          BluetoothLog.w("BluetoothCommManager_noAck", "--unknown Exception catched--8--");
	        }
	      }
	    }
	}
	}
}
