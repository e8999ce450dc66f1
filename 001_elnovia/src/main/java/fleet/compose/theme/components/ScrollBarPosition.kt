package fleet.compose.theme.components

/** Which edge of its scrolled view a scroll bar runs along: the start (top, left) or the end. */
enum class ScrollBarPosition { Start, End }
