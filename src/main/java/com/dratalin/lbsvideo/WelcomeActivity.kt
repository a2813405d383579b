/*
 * Shows a splash screen on launch unless `Main.allMain` is already set, in which case it closes at
 * once. On the first launch it asks for any missing runtime permissions on Android M and later. It
 * then loads the welcome image with Glide and schedules a 2-second handler callback that opens
 * `Main` and finishes this activity. In parallel, a background thread clears the video cache.
 * `onDestroy` drops the pending callback.
 */
package com.dratalin.lbsvideo

import amodule.main.Main
import android.Manifest
import android.annotation.TargetApi
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.Window
import android.widget.ImageView
import com.bumptech.glide.Glide
import third.Video.VideoCacheManager

class WelcomeActivity : AppCompatActivity() {

    /**
     * Only the entries that `checkSelfPermission` reports as not granted are passed to
     * `requestPermissions`.
     */
    private val requiredPermissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECEIVE_SMS, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    private var allGranted = true

    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        // A window feature must be requested before content is added, so this precedes
        // `setContentView`.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // A non-null `Main.allMain` skips the splash, the permission prompt and the cache cleanup.
        if (Main.allMain != null) {
            finish()
        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestMissingPermissions()
            }

            welcome = this
            setContentView(R.layout.activity_main)
            val imageView=findViewById<ImageView>(R.id.welcome_image)
            Glide.with(this).load(R.drawable.welcome).into(imageView)
            // If the activity is destroyed before the 2000 ms pass, `onDestroy` removes this
            // callback, so `Main` is not started.
            handler.postDelayed({
                    startActivity(Intent(this, Main::class.java))
                    finish()
            }, 2000)
            // The cleanup runs off the main thread, so the splash can show while the cache is
            // cleared.
            Thread { VideoCacheManager.instance().cleanCache() }.start()
        }
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }


    @TargetApi(Build.VERSION_CODES.M)
    private fun requestMissingPermissions() {
        val missingPermissions = ArrayList<String>()
        for (permission in requiredPermissions) {
            val granted = ContextCompat.checkSelfPermission(this, permission)

            if (granted != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission)
            }
        }
        if (missingPermissions.size > 0) {

            requestPermissions(missingPermissions.toTypedArray(), PERMISSION_CODES)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == PERMISSION_CODES) {
            allGranted = grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_DENIED
        }
    }

    companion object {

        internal var PERMISSION_CODES = 1001

        var welcome: WelcomeActivity? = null
    }
}
