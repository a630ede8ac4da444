// Stand-in for Google Play services' tasks: a completed task and a continuation.
package com.google.android.gms.tasks

class Task<T>(@JvmField val result: T)

interface Continuation<T, R> {
  fun then(task: Task<T>): R
}
