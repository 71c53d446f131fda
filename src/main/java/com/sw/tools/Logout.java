/*
 * Writes timestamped log lines either to the Android console or to a file opened once when the
 * class loads. d() is the single entry point, and LOG_CONST picks the output on every call.
 */
package com.sw.tools;

import android.util.Log;

import java.io.FileOutputStream;
import java.util.Date;

/**
 * 简单的Log类，将输出写入到指定文件,或者直接输出到终端
 * @Call Logout.d() 所有日志输出方法最终都调用这个
 * @Member LOG_CONST 在OutputToConsole()和OutputToLogFile()之间选择
 *         OutputToLogFile() : 日志被写入/sdcard/log.txt 覆盖方式写入 如果不存在则创建
 *         OutputToConsole() : 日志被打印到终端
 */

public class Logout {
    /** 日志输出流 */
    private static FileOutputStream outStream;
    /**
     * @brief 在OutputToConsole()和OutputToLogFile()之间选择 
     * 0 OutputToConsole()
     * 1 OutputToLogFile()
     */
    public static int LOG_CONST = 1;
    
    
    /**
     * Runs once at class load and opens the file in truncate mode, so each process start wipes the
     * previous log; if opening fails, outStream stays null and later file writes fail inside d().
     */
    static
    {
        try
        {
        	//记录日志
        	outStream = new FileOutputStream("/sdcard/log.txt");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * @brief 记录一条日志
     * @param strLogContent 记录的内容 String
     */
    public static void d(String strLogContent)
    {
        // Only 0 and 1 are handled; any other LOG_CONST value drops the entry.
        switch (LOG_CONST)
        {
            case 0:
                OutputToConsole(strLogContent);
            	break;
            case 1:
                try
                {
                    OutputToLogFile(strLogContent);
                }
                catch(Exception e)
                {
                	// Write failures are reported to the console rather than thrown to the caller.
                	Log.e("SW", e.getMessage());
                }
                break;
        }
        
    }
    
    /**
     * @brief 直接输出制终端
     */
    protected static void OutputToConsole(String strLogContent)
    {
        Log.d("SW", strLogContent);    
    }
    
    /**
     * 输出到log文件
     * @param strLogContent
     */
    protected static void OutputToLogFile(String strLogContent) throws Exception
    {
        // 获得信息发生的时间
    	Date t = new Date(); 	

    	// getYear counts from 1900 and getMonth from 0, hence the offsets.
    	String strTime = String.format("%d-%02d-%02d %02d:%02d:%02d ",   
    		   t.getYear()+1900,   
    		   t.getMonth()+1,   
    		   t.getDate(),   
    		   t.getHours(),   
    		   t.getMinutes(),   
    		   t.getSeconds()); 
        
        outStream.write(strTime.getBytes());
        outStream.write(strLogContent.getBytes());
        outStream.write("\n".getBytes());
        outStream.flush();
    }
}
