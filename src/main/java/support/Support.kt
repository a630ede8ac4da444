/*
 * Maps points through a 4x4 column-major matrix and widens a min/max box so it holds each result;
 * both arrays must be set before inspect is called. The file also declares an exception type for
 * unexpected states.
 */
package support

class BoundsAccumulator {
  @JvmField var isAffine = false
  // 4x4, column-major.
  lateinit var matrix: DoubleArray
  // Min x, max x, min y, max y.
  lateinit var bounds: DoubleArray

  fun inspect(x: Double, y: Double) {
    var mappedX = matrix[0] * x + matrix[4] * y + matrix[12]
    var mappedY = matrix[1] * x + matrix[5] * y + matrix[13]
    if (!isAffine) {
      // In the projective case, w from the matrix's last row divides both coordinates. For
      // example, an identity matrix with translation 40,10 maps (100,50) to (140,60).
      val w = matrix[3] * x + matrix[7] * y + matrix[15]
      mappedX /= w
      mappedY /= w
    }
    bounds[0] = minOf(bounds[0], mappedX)
    bounds[1] = maxOf(bounds[1], mappedX)
    bounds[2] = minOf(bounds[2], mappedY)
    bounds[3] = maxOf(bounds[3], mappedY)
  }
}

class UnexpectedStateException : IllegalStateException {
  constructor() : super()
  constructor(cause: Throwable?) : super(cause)
}
