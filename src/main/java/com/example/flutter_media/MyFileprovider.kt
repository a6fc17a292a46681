/*
 * Subclasses the AndroidX FileProvider and adds no behavior of its own.
 */
package com.example.flutter_media

import androidx.core.content.FileProvider

class MyFileprovider:FileProvider() {
}
