/*
 * Declares one callback that receives permission grant results as an untyped value.
 */
package activityresult

interface ResultCallback {
  fun onPermissionsResult(grantResults: Any?)
}
