package fleet.common.document

import kotlinx.serialization.Serializable

/**
 * When edited documents are saved by themselves: never, when the focus leaves them, or a while
 * after the last edit.
 */
@Serializable
enum class AutoSaveState {
  Off,
  OnFocus,
  AfterDelay,
}
