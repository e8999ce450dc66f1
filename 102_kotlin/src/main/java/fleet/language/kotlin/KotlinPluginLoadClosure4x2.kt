/*
 * A singleton Function0 returning LBrace cast to BraceNodeAspect; the cast is checked each time
 * invoke runs.
 */
package fleet.language.kotlin

import fleet.frontend.lang.BraceNodeAspect

internal object KotlinPluginLoadClosure4x2 : Function0<BraceNodeAspect> {
    public override fun invoke(): BraceNodeAspect {
        return LBrace as BraceNodeAspect;
    }
}
