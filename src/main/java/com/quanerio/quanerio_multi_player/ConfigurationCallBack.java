package com.quanerio.quanerio_multi_player;

interface ConfigurationCallBack{
     /**
      * Receives a MercuryParametersModel together with the command it answers.
      */
     void onResponse(MercuryParametersModel model, String command);

}
