/*
 * A singleton zero-argument function whose invoke returns the WordNodeAspect object itself on
 * every call.
 */
package fleet.language.kotlin

import fleet.frontend.lang.WordNodeAspect

internal object KotlinPluginLoadClosure4x12 : Function0<WordNodeAspect> {
    public override fun invoke(): WordNodeAspect {
        return WordNodeAspect;
    }
}
