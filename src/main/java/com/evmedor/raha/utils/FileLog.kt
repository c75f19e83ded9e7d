/*
 * Sets up log4j file logging once per process: the lazily created singleton runs initLog from its
 * private constructor, which aims the log at raha.log under a folder on external storage, sets the
 * levels, line pattern and size limit, then configures log4j and hands the logger named "Log" to
 * configureLogger.
 */
package com.evmedor.raha.utils

import android.os.Environment
import de.mindpipe.android.logging.log4j.LogConfigurator
import java.io.File
import org.apache.log4j.Level
import org.apache.log4j.Logger

class FileLog private constructor(){

    init {
        initLog()
    }

    private fun initLog() {
        try {
            val logConfigurator = LogConfigurator()
            logConfigurator.fileName = Environment.getExternalStorageDirectory().toString() + File.separator + "com.evmedor.raha" + File.separator + "comrahalog" + File.separator + "raha.log"
            logConfigurator.rootLevel = Level.DEBUG
            // The root logger takes DEBUG and up, but loggers under com.evmedor.raha take only ERROR
            // and up.
            logConfigurator.setLevel("com.evmedor.raha", Level.ERROR)
            // Each line has the date, the level padded to five characters, the last two parts of
            // the logger name, the source line number, then the message and a newline.
            logConfigurator.filePattern = "%d %-5p [%c{2}]-[%L] %m%n"
            // 1024 * 1024L is 1,048,576 bytes.
            logConfigurator.maxFileSize = (1024 * 1024L)
            logConfigurator.isImmediateFlush = true
            logConfigurator.configure()
            val logger = Logger.getLogger("Log")
            configureLogger(logger)
            val logFileName = logConfigurator.fileName
        } catch (ex: Exception) {
        }
    }

    companion object{

        /**
         * SYNCHRONIZED lets only one thread build the instance, so initLog runs once even when
         * threads race on first use.
         */
        val instance:FileLog by lazy(LazyThreadSafetyMode.SYNCHRONIZED){
            FileLog()
        }

    }

    fun writeDebug(str:String){
    }

    fun writeError(str:String){
    }
}
