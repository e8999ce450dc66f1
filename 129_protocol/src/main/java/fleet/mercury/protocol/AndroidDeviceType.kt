package fleet.mercury.protocol

/**
 * Different Android device form factors.
 */
enum class AndroidDeviceType {
    /**
     * Declaration order fixes each constant's ordinal, so reordering changes ordinal values.
     */
    HANDHELD,
    WEAR,
    TV,
    AUTOMOTIVE,
    DESKTOP,
}
