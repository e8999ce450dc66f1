/*
 * Kinds of symbol a name can stand for, with qualified forms that chain their prefixes.
 */
package fleet.plugins.dotnet.frontend.features.dummyNavigation

sealed interface Symbol {
    val id: String

    class Type(override val id: String) : Symbol

    class Unknown(override val id: String) : Symbol

    class Declaration(override val id: String) : Symbol

    class Variable(override val id: String) : Symbol

    class Method(override val id: String, val arguments: List<MethodArgumentInfo>) : Symbol {
        val argumentsCount get() = arguments.size
    }

    /**
     * Each qualified symbol wraps the symbol to its right as its child, so the outermost wrapper
     * is the leftmost prefix, and its id is this, the identifier, or new followed by the type
     * name.
     */
    sealed interface FqnSymbol : Symbol {
        val child: Symbol
    }

    class IdFqn(override val id: String, override val child: Symbol) : FqnSymbol

    class ThisFqn(override val child: Symbol) : FqnSymbol {
        override val id get() = "this"
    }

    class NewFqn(val type: Type, override val child: Symbol) : FqnSymbol {
        override val id get() = "new ${type.id}"
    }
}
