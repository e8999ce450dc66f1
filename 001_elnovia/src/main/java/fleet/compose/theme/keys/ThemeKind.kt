package fleet.compose.theme.keys

enum class ThemeKind { Light, Dark }
