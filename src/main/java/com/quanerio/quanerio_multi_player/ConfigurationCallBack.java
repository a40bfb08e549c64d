package com.quanerio.quanerio_multi_player;

interface ConfigurationCallBack{
     /**
      * Receives a MercuryParametersModel together with a response string.
      */
     void onResponse(MercuryParametersModel model, String response);

}
