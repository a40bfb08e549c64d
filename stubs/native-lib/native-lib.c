/* TEMP: replaced by the native-lib stand-in (issue 7) */
