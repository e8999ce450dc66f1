package elnovia.ui.input.pointer

public object ButtonMasks {
    /**
     * Each mask is a distinct bit (1, 2, 4, 8, 16), so buttons combine with or and test with and.
     */
    public const val Primary: Int = 1 shl 0
    public const val Secondary: Int = 1 shl 1
    public const val Tertiary: Int = 1 shl 2
    public const val Back: Int = 1 shl 3
    public const val Forward: Int = 1 shl 4

    /**
     * setOf keeps insertion order, so iteration runs Primary through Forward.
     */
    public val all: Set<Int> = setOf(Primary, Secondary, Tertiary, Back, Forward)
}
