package elnovia.windowManagement.api

/** A point in logical pixels. */
data class Point(val x: Float, val y: Float) {
  operator fun plus(other: Point): Point = Point(x + other.x, y + other.y)
  operator fun minus(other: Point): Point = Point(x - other.x, y - other.y)

  companion object {
    val ZERO: Point = Point(0f, 0f)
  }
}

/** A size in logical pixels. */
data class Size(val width: Float, val height: Float) {
  companion object {
    val ZERO: Size = Size(0f, 0f)
  }
}

/** A rectangle given by its top left corner and its size. */
data class Rectangle(val origin: Point, val size: Size) {
  constructor(x: Float, y: Float, width: Float, height: Float) : this(Point(x, y), Size(width, height))

  val left: Float get() = origin.x
  val top: Float get() = origin.y
  val right: Float get() = origin.x + size.width
  val bottom: Float get() = origin.y + size.height

  operator fun contains(point: Point): Boolean = point.x >= left && point.x < right && point.y >= top && point.y < bottom
}
