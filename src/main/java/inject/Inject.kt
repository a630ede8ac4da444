package inject

interface InstanceFactory {
  fun get(): Any?
}

// Handed in by the caller.
interface InstanceProvider {
  fun get(): Any?
}
