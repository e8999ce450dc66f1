/*
 * Sets the YAML formatting rules: line-break rules that keep a scalar value on its colon's line,
 * and spacer rules for spacing around colons and after sequence markers. Each rule tests the types
 * of its left and right neighbours, and both sets are built lazily on first access.
 */
package fleet.language.yaml

import boringFormatter.breaker.LineBreakRulesSet
import boringFormatter.breaker.LineBreakType
import boringFormatter.breaker.SpacerRulesSet
import boringFormatter.breaker.SpacerType
import boringFormatter.breaker.lineBreakRules
import boringFormatter.breaker.spacerRules
import fleet.org.jetbrains.yaml.YAMLElementTypes
import fleet.org.jetbrains.yaml.YAMLTokenTypes

val yamlLineBreakRuleSet: LineBreakRulesSet by
    lazy {
        lineBreakRules {
            // Pairs a colon with a following quoted scalar, so a break between them is removed.
            rule("no-break-between-colon-and-scalar-quoted-string", LineBreakType.Remove) {
                on { L, R ->
                    L.type == YAMLTokenTypes.COLON &&
                        R.type == YAMLElementTypes.SCALAR_QUOTED_STRING
                }
            }

            rule("no-break-between-colon-and-scalar-string", LineBreakType.Remove) {
                on { L, R ->
                    L.type == YAMLTokenTypes.COLON &&
                        R.type == YAMLElementTypes.SCALAR_PLAIN_VALUE
                }
            }
        }
    }

val yamlSpacerRuleSet: SpacerRulesSet by
    lazy {
        spacerRules {
            // The two colon rules split on whether EOL follows, so a key whose value starts on the
            // next line gets no trailing space.
            rule("space-after-colon | unless followed by EOL", SpacerType.One) {
                on { L, R -> L.type == YAMLTokenTypes.COLON && R.type != YAMLTokenTypes.EOL }
            }

            rule("no space-after-colon | when followed by EOL", SpacerType.Zero) {
                on { L, R -> L.type == YAMLTokenTypes.COLON && R.type == YAMLTokenTypes.EOL }
            }

            rule("no-space-before-colon", SpacerType.Zero) {
                // Tests only the right element, so anything before a colon gets zero spacing.
                on { L, R -> R.type == YAMLTokenTypes.COLON }
            }

            rule("after sequence marker - one space", SpacerType.One) {
                // Tests only the left element, so anything after a sequence marker gets one space.
                on { L, R -> L.type == YAMLTokenTypes.SEQUENCE_MARKER }
            }
        }
    }
