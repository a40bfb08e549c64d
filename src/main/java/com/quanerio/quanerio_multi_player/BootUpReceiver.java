/*
 * On each broadcast it receives, it logs the name, manufacturer, product name and product ID of
 * every attached USB device under the tag "XXX", then starts MainActivity.
 */
package com.quanerio.quanerio_multi_player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.util.HashMap;

public class BootUpReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        //************* get connected USB devices information.********************
        UsbManager mUSBManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // getSystemService can return null; the USB listing is then skipped, but the activity
        // still starts.
        if(mUSBManager != null) {
            HashMap<String, UsbDevice> deviceList = mUSBManager.getDeviceList();

                for (String key : deviceList.keySet()) {
                    Log.d("XXX", "Device Name: " + deviceList.get(key).getDeviceName());
                    Log.d("XXX", "Manufacturer Name: " + deviceList.get(key).getManufacturerName());
                    Log.d("XXX", "Product Name: " + deviceList.get(key).getProductName());
                    Log.d("XXX", "Product ID: " + deviceList.get(key).getProductId());
                }

        }


        // call main activity when boot up
        Intent activityIntent = new Intent(context, MainActivity.class);
        // A receiver's Context is not an Activity, so startActivity needs FLAG_ACTIVITY_NEW_TASK
        // here or it throws.
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(activityIntent);

    }

}
