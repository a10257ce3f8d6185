/*
 * Helpers shared by AppTest, plus a launcher test that draws the main screen into target/main.png.
 * startMain prepares what MainActivity needs to count steps: the agreement flag, permissions, a
 * step counter sensor and a bindable TodayStepService. The other helpers feed sensor values,
 * advance the main looper, tap views and dialog buttons, and find the two tab fragments by tag.
 */
package com.velvavo.superpedometer

import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.View
import com.hjq.permissions.Permission
import com.today.step.lib.TodayStepService
import com.velvavo.superpedometer.module.my.MyFragment
import com.velvavo.superpedometer.module.walk.WalkFragment
import com.velvavo.superpedometer.utils.SpUtils
import java.io.FileOutputStream
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.SensorBuilder
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @Test
    fun launch() {
        // open runs the full activity setup, so the decor view is laid out with a size before
        // drawing.
        val decor = open(MainActivity::class.java).window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        // Native graphics mode makes this draw real pixels into the bitmap.
        decor.draw(Canvas(bitmap))
        FileOutputStream("target/main.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

val app get() = RuntimeEnvironment.getApplication()

/**
 * The step helpers below need the sensor service, hence the non-null assertion.
 */
val sensors get() = app.getSystemService(SensorManager::class.java)!!

fun startMain(agreed: Boolean = true) = run {
    // Without agreed the flag stays unset and the agreement dialog shows.
    if (agreed) SpUtils.putBoolean("key_agreement_state", true)
    shadowOf(app).grantPermissions(Permission.ACTIVITY_RECOGNITION, Permission.READ_PHONE_STATE)
    // A step counter sensor has to exist before the activity starts.
    shadowOf(sensors).addSensor(SensorBuilder.newBuilder().setType(Sensor.TYPE_STEP_COUNTER).build())
    // The service's binder is handed to the shadow, so binding to TodayStepService returns it.
    val service = Robolectric.setupService(TodayStepService::class.java).onBind(Intent())
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, TodayStepService::class.java), service)
    // setup runs create, start, postCreate, resume and visible.
    Robolectric.buildActivity(MainActivity::class.java).setup()
}

/**
 * Values are cumulative like a real step counter; the tests expect the shown count to be the
 * difference from the first value.
 */
fun stepCounter(counter: Int) = shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder
    .newBuilder(sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER), floatArrayOf(counter.toFloat())).build())

/**
 * Advances the paused main looper's clock by millis and runs what comes due; 0 runs only what is
 * due now.
 */
fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

fun waitFor(condition: () -> Boolean) {
    // Up to 80 rounds with 100 ms of real sleep each, so it fails after about eight seconds.
    repeat(80) {
        idle()
        if (condition()) return
        Thread.sleep(100)
    }
    throw AssertionError("timed out")
}

fun MainActivity.walk(steps: Int) {
    // A baseline event, then the target: for 3000 steps that is 1000 and 4000.
    stepCounter(1000)
    stepCounter(1000 + steps)
    waitFor { walk().tvStep.text == "$steps" }
}

/**
 * Starts MainActivity and switches to the profile tab.
 */
fun startMy() = startMain().get().apply { tap(mViewBinding.tvMy) }

/**
 * Finds the fragment by the tag MainActivity adds it with.
 */
fun MainActivity.walk() = (supportFragmentManager.findFragmentByTag("WalkFragment") as WalkFragment).mViewBinding

fun MainActivity.my() = (supportFragmentManager.findFragmentByTag("MyFragment") as MyFragment).mViewBinding

fun tap(view: View) {
    // A second of idle time before the click clears the 500 ms block left by an earlier tap.
    idle(1000)
    view.performClick()
    // Runs the work the click posted, such as showing a dialog.
    idle()
}

fun dialog() = ShadowAlertDialog.getLatestAlertDialog()

/**
 * Taps the positive button unless another is given.
 */
fun tapDialog(button: Int = AlertDialog.BUTTON_POSITIVE) = tap(dialog().getButton(button))

fun <T : Activity> open(activity: Class<T>): T = Robolectric.buildActivity(activity).setup().get()

/**
 * Takes the next recorded start intent off the queue; null when none is left.
 */
fun nextActivity() = shadowOf(app).nextStartedActivity.component?.className
