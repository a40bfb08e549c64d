/*
 * Holds board, network and storage information as strings, plus a list of camera status entries;
 * cameraArray stays null until assigned.
 */
package com.quanerio.quanerio_multi_player;

import java.util.ArrayList;

public class NeptuneSystemInfoModel {
     String board;
     String boardType;
     String build_date;
     String lib_version;
     String fpga;
     String temperature;
     String number;
     String speed;
     String ipAddress;
     String macAddress;
     String netName;
     String storage_type;
     String storage_size;
     String storage_used;
     String storage_format;
     String ldvc;
     ArrayList<CameraStatusModel> cameraArray;
}
