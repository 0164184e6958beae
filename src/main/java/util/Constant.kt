/*
 * Shared string constants: a lock file name and an image extension.
 */
package util

const val PUBSPEC_LOCK = "pubspec.lock"
const val PNG = "png"
