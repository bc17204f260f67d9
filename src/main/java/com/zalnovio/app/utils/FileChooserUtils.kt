package com.zalnovio.app.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File
import java.io.IOException

/**
 * A new image file's content Uri (FileProvider, authority "<package>.fileprovider") and one
 * ACTION_IMAGE_CAPTURE intent writing to it per camera activity that resolves; a null Uri and
 * no intents when the file can't be made.
 */
fun createCameraIntents(context: Context, prefix: String): Pair<Uri?, MutableList<Intent>> {
    val intents = mutableListOf<Intent>()
    val file = try {
        File.createTempFile(prefix, ".jpg", context.cacheDir)
    } catch (e: IOException) {
        return Pair(null, intents)
    }
    val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
    val capture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
    for (info in context.packageManager.queryIntentActivities(capture, 0)) {
        val intent = Intent(capture)
        intent.component = ComponentName(info.activityInfo.packageName, info.activityInfo.name)
        intent.setPackage(info.activityInfo.packageName)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intents.add(intent)
    }
    return Pair(uri, intents)
}
