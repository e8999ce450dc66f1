/*
 * Registers fifteen pointer-input examples on a supplied Gallery, each under a display title, in
 * the order written. Every example body hands its receiver to its own numbered closure class, so
 * the behaviour of each example lives in that class and this object only wires titles to
 * delegates.
 */
package elnovia.ui.examples

import fleet.compose.theme.components.gallery.Gallery

/**
 * As an object implementing (Gallery) -> Unit, it can be passed anywhere a gallery-populating
 * function is expected and invoked like a lambda.
 */
internal object ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure : (Gallery) -> Unit {
    /**
     * Calls gallery.example once per entry, one after another. Adding, removing or reordering
     * examples means editing this sequence and keeping each title next to its matching delegate.
     */
    override fun invoke(gallery: Gallery) {
        gallery.example("Toggleable") {
            // this is the receiver of the example block, which the delegate receives as its
            // constructor argument.
            ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x1(this)
        }
        gallery.example("Pointer Icon") {
            ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x2(this)
        }
        gallery.example("Chained Modifiers on a Single Node") {
            ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x3(this)
        }
        gallery.example("Click Combined with Long Click and/or Double Click") {
            ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x4(this)
        }
        gallery.example("Nested Clickables") {
            ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x5(this)
        }
        gallery.example("Click") {
            ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x6(this)
        }
        gallery.example("Pressed State via Interaction Source") {
            ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x7(this)
        }
        gallery.example("Hover State via Interaction Source") {
            ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x8(this)
        }
        gallery.example("Pressed and Hovered States via Interaction Source and Indication") {
            ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x9(this)
        }
        gallery.example("Tap") {
            ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x10(this)
        }
        gallery.example("Draggable") {
            ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x11(this)
        }

        gallery.example("Event Propagation") {
            ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x12(this)
        }
        gallery.example("Draggable with Elnovia Overlay") {
            ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x13(this)
        }

        gallery.example("Draggable Elnovia Overlay") {
            // Unlike every other entry, this delegate is constructed without the example block's
            // receiver.
            ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x14()
        }

        gallery.example("Enter on Appearance Below Cursor") {
            ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x15(this)
        }
    }
}
