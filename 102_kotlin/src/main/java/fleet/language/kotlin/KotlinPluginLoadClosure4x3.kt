/*
 * A singleton Function0 returning RBrace cast to BraceNodeAspect; the cast is checked each time
 * invoke runs.
 */
package fleet.language.kotlin

import fleet.frontend.lang.BraceNodeAspect

internal object KotlinPluginLoadClosure4x3 : Function0<BraceNodeAspect> {
    public override fun invoke(): BraceNodeAspect {
        return RBrace as BraceNodeAspect;
    }
}
