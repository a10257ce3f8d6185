// Stand-in for the TodayStepCounter library, which no registry here serves: the members this app calls.
package com.today.step.lib

import android.app.Application
import android.app.Service
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TodayStepManager {
    fun startTodayStepService(application: Application) {
        application.startService(Intent(application, TodayStepService::class.java))
    }
}

/** The service's binder, in AIDL's shape; the service runs in the app's own process. */
interface ISportStepInterface : IInterface {
    fun getCurrentTimeSportStep(): Int

    val queryTotalStep: Int

    abstract class Stub : Binder(), ISportStepInterface {
        override fun asBinder(): IBinder = this

        companion object {
            /**
             * Gives null for a binder from another process, where an AIDL-generated Stub would
             * wrap it in a proxy.
             */
            fun asInterface(binder: IBinder?) = binder as? ISportStepInterface
        }
    }
}

/** Counts today's steps from the day's first sensor reading; past days add up into the total. */
class TodayStepService : Service(), SensorEventListener {

    private val sp by lazy { getSharedPreferences("today_step", MODE_PRIVATE) }

    private val sensorManager by lazy { getSystemService(SensorManager::class.java)!! }

    private val date
        get() = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    private val binder = object : ISportStepInterface.Stub() {
        override fun getCurrentTimeSportStep() = if (sp.getString("date", null) == date) sp.getInt("step", 0) else 0

        override val queryTotalStep
            get() = sp.getInt("total", 0) + sp.getInt("step", 0)
    }

    override fun onCreate() {
        super.onCreate()
        // With no step counter sensor, this stub counts nothing; the library falls back to the
        // accelerometer.
        sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)?.let {
            sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_NORMAL)
        }
    }

    override fun onBind(intent: Intent) = binder

    override fun onSensorChanged(event: SensorEvent) {
        val counter = event.values[0].toInt()
        if (sp.getString("date", null) != date) {
            sp.edit().putInt("total", sp.getInt("total", 0) + sp.getInt("step", 0))
                .putString("date", date).putInt("step", 0).putInt("base", counter).apply()
        }
        sp.edit().putInt("step", counter - sp.getInt("base", counter)).apply()
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
}
