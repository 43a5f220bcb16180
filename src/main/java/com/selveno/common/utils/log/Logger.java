/*
 * Static logger whose level methods do nothing unless BaseApp.isDebug() is true. Each message gets
 * a prefix with its level, the time, and the caller's file, method and line. It is then sent to
 * logcat in 3000-character pieces and, once setLogPath has given a path, appended to that file.
 * The public methods funnel into buildMessage, which reads the caller at a fixed stack depth, so
 * buildMessage must be called directly from a public logging method. StringBuilders are borrowed
 * from a shared pool and returned in finally blocks. Failures while logging go to exception, which
 * logs the stack through getStack.
 */
package com.selveno.common.utils.log;

import android.util.Log;

import com.selveno.common.BaseApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.pool.ObjectPool;
import org.apache.commons.pool.impl.StackObjectPool;
import org.apache.log.StringBuilderFactory;

public class Logger {
  public static final String INFO = "INFO";
  public static final String DEBUG = "DEBUG";
  public static final String VERBOSE = "VERBOSE";
  public static final String ERROR = "ERROR";

  /**
   * Stays null until setLogPath is called; while null, writeFile returns without writing.
   */
  private static String logPath;
  //对象池
  private static ObjectPool<StringBuilder> pool = new StackObjectPool<StringBuilder>(new StringBuilderFactory(), 10);
  //时间格式
  private static SimpleDateFormat mSdf = new SimpleDateFormat("HH:mm:ss.SSS");

  /**
   * @param str
   *   打印Info级别的log信息
   */
  public static void i(Object str) {
    // The try also covers a toString that throws; the failure is logged through exception instead
    // of reaching the caller.
    if (BaseApp.isDebug() && str != null) {
      try {
        buildMessage(str.toString(), INFO);
      } catch (Exception e) {
        exception(e);
      }
    }
  }

  /**
   * 打印debug级别的log信息,读取此log文件时，加log
   * @param str
   */
  public static void d(Object str) {
    if (BaseApp.isDebug() && str != null) {
      // Unlike i(Object), there is no try here, so an exception from toString reaches the caller.
      buildMessage(str.toString(), DEBUG);
    }
  }

  /**
   * Bypasses buildMessage: no prefix, no splitting and no file output, only a direct logcat call
   * with the given tag.
   */
  public static void debug(String TAG, String str) {
    if (BaseApp.isDebug() && str != null) {
      Log.d(TAG, str);
    }
  }


  /**
   * 打印debug级别的log信息,读取此log文件时，加log
   * @param str
   */
  public static void d(Object... str) {
    // Concatenates the non-null arguments with no separator, so d("a", null, 3) logs "a3".
    if (BaseApp.isDebug() && str != null) {
      //从对象池获取一个可变字符串
      StringBuilder builder = null;
      try {
        //从对象池借出一个可变字符串
        builder = pool.borrowObject();
        if (builder == null) {
          builder = new StringBuilder();
        }
        //追加数据到缓冲区
        for (Object s : str) {
          if (s != null) {
            if(s instanceof String){
              builder.append((String)s);
            }else{
              builder.append(s);
            }
          }
        }
        //构建log
        buildMessage(builder.toString(), DEBUG);
      } catch (Exception e) {
        exception(e);
      } finally {
        try {
          //to free the builder, and make it could be reused
          pool.returnObject(builder);
        } catch (Exception e) {
          exception(e);
        }
      }
    }
  }

  /**
   * 打印Info级别的log信息
   * @param str
   */
  public static void i(Object... str) {
    if (BaseApp.isDebug() && str != null) {
      //从对象池获取一个可变字符串
      StringBuilder builder = null;
      try {
        //从对象池借出一个可变字符串
        builder = pool.borrowObject();
        if (builder == null) {
          builder = new StringBuilder();
        }
        //追加数据到缓冲区
        for (Object s : str) {
          if (s != null) {
            if(s instanceof String){
              builder.append((String)s);
            }else{
              builder.append(s);
            }
          }

        }
        //构建log
        buildMessage(builder.toString(), INFO);
      } catch (Exception e) {
        exception(e);
      } finally {
        try {
          //to free the builder, and make it could be reused
          pool.returnObject(builder);
        } catch (Exception e) {
          exception(e);
        }
      }
    }
  }

  /**
   * The stack trace goes to standard error through printStackTrace, not to logcat through
   * getStack, so it never reaches the log file.
   */
  public static void e(String str, Throwable e) {
    if (BaseApp.isDebug()) {
      buildMessage(str, ERROR);
      e.printStackTrace();
    }
  }


  public static void e(String str) {
    if (BaseApp.isDebug()) {
      buildMessage(str, ERROR);
    }
  }

  public static void v(String str) {
    if (BaseApp.isDebug()) {
      buildMessage(str, VERBOSE);
    }
  }


  /**
   * 打印异常信息信息
   * @param e
   */
  public static void exception(Throwable e) {
    // Logs regardless of the debug flag; only getStack's file write depends on it.
    Log.e(ERROR, getStack(e));
  }

  /**
   * 获取出错栈
   */
  public static String getStack(Throwable e) {
    // Returns null for a null throwable; if printing the trace fails, the throwable's toString is
    // used instead.
    String info = null;
    ByteArrayOutputStream baos = null;
    PrintStream printStream = null;
    try {
      if (e != null) {
        printStream = new PrintStream(baos = new ByteArrayOutputStream());
        e.printStackTrace(printStream);
        info = baos.toString();
      }
    } catch (Exception e1) {
      info = e.toString();
    } finally {
      if (baos != null) {
        try {
          baos.close();
        } catch (IOException e1) {
          e1.printStackTrace();
        }
      }
      if (printStream != null) {
        printStream.close();
      }
    }

    // In debug builds every stack rendered here is also appended to the log file, including those
    // that exception sends to logcat.
    if(BaseApp.isDebug()){
      writeFile(info);
    }
    return info;
  }



  /**
   * 构建log
   * @param msg
   * @param type
   */
  private static void buildMessage(String msg, String type) {
    //获取调用本类的类名，方法名和行号，用于定位log
    StackTraceElement stackTrace = new Throwable().fillInStackTrace().getStackTrace()[2];
    //从对象池借出一个可变字符串
    StringBuilder stringBuilder = null;
    try {
      //从对象池借出一个可变字符串
      stringBuilder = pool.borrowObject();
      String time;
      // SimpleDateFormat keeps mutable state, so formatting is serialized on the shared instance.
      synchronized (mSdf) {
        time = mSdf.format(new Date());
      }
      //构建msg的内容
      stringBuilder.append("[").append(type).append("]").append("[").append(time).append("]") .append(stackTrace.getFileName().replaceAll("\\.java", "")).append(":").append(stackTrace.getMethodName()).append("(").append(stackTrace.getLineNumber()).append(")").append(" ");
      //打印log
      show(stringBuilder.toString(), msg, type);
      if(BaseApp.isDebug()){
        // The file gets the prefix and the untrimmed, unsplit message as one entry.
        writeFile(stringBuilder.toString()+msg);
      }
    } catch (Exception e) {
      exception(e);
    } finally {
      try {
        //to free the stringBuilder, and make it could be reused
        pool.returnObject(stringBuilder);
      } catch (Exception e) {
        exception(e);
      }
    }
  }

  /**
   * 写log到设置的log文件
   * @param msg
   */
  private static void writeFile(String msg) {
    try {
      if(logPath == null){
        return;
      }
      // Opens in append mode on every call and closes right after, so entries accumulate across
      // runs, each starting on a new line.
      FileWriter writer = new FileWriter(new File(logPath), true);
      writer.write("\n" + msg);
      writer.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   *
   * 设置log保存的文件路径
   * @param logFilePath
   */
  public static void setLogPath(String logFilePath){
    logPath = logFilePath;
  }

  /**
   * 使用logcat打印log,由于android.util.Log的打印信息长度有限制，
   * 因此需要做长度判断
   * @param method
   *   调用本类的类名，方法名和行号，用于定位log
   * @param msg
   *   打印的log信息内容
   * @param level
   *   打印的log级别
   */
  private static void show(String method, String msg, String level) {
    // A message that is empty after trimming produces no logcat output at all. Otherwise a
    // 7000-character text goes out as pieces 0–3000, 3000–6000 and 6000–7000.
    String text = msg.trim();
    for (int pos = 0; pos < text.length(); pos += 3000) {
      int end = pos + 3000 >= text.length() ? text.length() : pos + 3000;
      String message = text.substring(pos, end);
      // Any level other than the four constants prints nothing.
      switch (level) {
        case DEBUG:
          Log.d(method, message);
          break;
        case VERBOSE:
          Log.v(method, message);
          break;
        case ERROR:
          Log.e(method, message);
          break;
        case INFO:
          Log.i(method, message);
          break;
      }
    }
  }
}
