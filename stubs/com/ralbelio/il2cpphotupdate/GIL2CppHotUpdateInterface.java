// Stand-in for the engine's IL2CPP hot-update hook (native code, not part of this project): it logs
// the folder that IL2CPP would read global-metadata.dat from.
package com.ralbelio.il2cpphotupdate;

import android.util.Log;

public class GIL2CppHotUpdateInterface {
    public static void SetGlobalMetaDataPatchDirEx(String dir) {
        Log.i("IL2CPP", "global-metadata.dat dir: " + dir);
    }
}
