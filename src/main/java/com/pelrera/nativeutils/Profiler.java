/*
 * Reports JVM heap figures from Runtime: used is total minus free, and total free is max minus
 * used, so max 512 MB, total 200 MB and free 50 MB give used 150 MB and total free 362 MB.
 */
package com.pelrera.nativeutils;

public class Profiler {

    public long GetFreeMemory()
    {
        return GetRuntime().freeMemory();
    }

    public long GetMaxMemory()
    {
        return GetRuntime().maxMemory();
    }

    public Runtime GetRuntime()
    {
        return Runtime.getRuntime();
    }

    public long GetTotalFreeMemory()
    {
        return GetMaxMemory() - GetUsedMemory();
    }

    public long GetTotalMemory()
    {
        return GetRuntime().totalMemory();
    }

    public long GetUsedMemory()
    {
        return GetTotalMemory() - GetFreeMemory();
    }
}
