/*
 * Renders Kotlin/Native debugger values with a Kotlin-aware type name. On construction, under a
 * read action, it records a dotted full name for local and member values. Where the Kotlin
 * analysis API can resolve a type, it also stores a type pointer and a rendered name as user data
 * on the value. Member values build on what their parent value stored, so a child resolves only if
 * its parent already holds that data. The init block hands the full name to the KonanStackFrame
 * through prepareRuntimeTypeFor, which getDisplayType later uses with runtimeTypeFor.
 */
package com.jetbrains.kotlin.commonNative.debugger

import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.util.Key
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.util.PlatformUtils
import com.jetbrains.cidr.execution.debugger.evaluation.CidrDebuggerTypesHelper
import com.jetbrains.cidr.execution.debugger.evaluation.CidrLocalValue
import com.jetbrains.cidr.execution.debugger.evaluation.CidrMemberValue
import com.jetbrains.cidr.execution.debugger.evaluation.CidrPhysicalValue
import com.jetbrains.cidr.execution.debugger.evaluation.renderers.ValueRenderer
import org.jetbrains.kotlin.analysis.api.KaSession
import org.jetbrains.kotlin.analysis.api.analyze
import org.jetbrains.kotlin.analysis.api.renderer.types.impl.KaTypeRendererForDebug
import org.jetbrains.kotlin.analysis.api.symbols.KaDeclarationSymbol
import org.jetbrains.kotlin.analysis.api.symbols.markers.KaDeclarationContainerSymbol
import org.jetbrains.kotlin.analysis.api.symbols.pointers.KaSymbolPointer
import org.jetbrains.kotlin.analysis.api.types.KaType
import org.jetbrains.kotlin.analysis.api.types.symbol
import org.jetbrains.kotlin.name.Name
import org.jetbrains.kotlin.psi.KtElement
import org.jetbrains.kotlin.psi.KtProperty
import org.jetbrains.kotlin.types.Variance

internal class KonanValueRenderer(value: CidrPhysicalValue) : ValueRenderer(value) {

    /**
     * Preference order: the statically resolved name, then the frame's runtime type looked up by
     * full name, then the raw debugger type.
     */
    override fun getDisplayType(): String {
        value.getUserData(RESOLVED_TYPE_KEY)?.let {
            return it.name
        }

        val name = value.getUserData(FULL_NAME_KEY) ?: return value.`var`.getType()

        // The factory creates this renderer only for values whose frame is a KonanStackFrame, and
        // this cast relies on that.
        val frame = value.frame as KonanStackFrame
        return frame.runtimeTypeFor(name, value.`var`.getType())
    }

    companion object {
        /**
         * Keeps a symbol pointer rather than the symbol, so the member path can restore it inside
         * a later analyze session.
         */
        private data class TypeAndName(val type: KaSymbolPointer<KaDeclarationSymbol>, val name: String)

        private val RESOLVED_TYPE_KEY = Key.create<TypeAndName>("ResolvedType")
        private val FULL_NAME_KEY = Key.create<String>("FullName")

        private fun computeTypeAndName(value: CidrLocalValue) {
            /**
             * The full name is stored before any early return, so the runtime lookup still works
             * in dumb mode or editions where analysis is skipped.
             */
            value.putUserData(FULL_NAME_KEY, value.name)
            val project = value.process.project
            if (DumbService.getInstance(project).isDumb || !PlatformUtils.isCommercialEdition()) {
                return
            }
            val sourcePosition = value.sourcePosition ?: return
            val process = value.process
            val block = KonanDebuggerTypesHelper.findBlockAtPosition(sourcePosition, process) ?: return

            /**
             * Takes the first property statement in the block whose identifier text equals the
             * variable name.
             */
            val property = block.statements.firstOrNull { element ->
                element is KtProperty && element.identifyingElement?.text == value.name
            } as? KtProperty ?: return

            val typeAndName = analyze(property) {
                val type = property.returnType

                // This return exits computeTypeAndName itself, so RESOLVED_TYPE_KEY stays unset
                // when the type has no symbol.
                val symbolPointer = type.symbol?.createPointer() ?: return

                return@analyze TypeAndName(symbolPointer, renderType(type))
            }
            value.putUserData(RESOLVED_TYPE_KEY, typeAndName)
        }

        private fun computeTypeAndName(value: CidrMemberValue) {
            // A member of local "p" named "x" gets the full name "p.x", and "p.x.y" one level
            // deeper.
            val parentFullName = value.parent.getUserData(FULL_NAME_KEY)

            if (parentFullName != null) {
                value.putUserData(FULL_NAME_KEY, "$parentFullName.${value.name}")
            }

            val parentTypeAndName = value.parent.getUserData(RESOLVED_TYPE_KEY) ?: return
            val sourcePosition = value.sourcePosition ?: return
            val elementAt = CidrDebuggerTypesHelper.getContextElement(sourcePosition, value.process.project)
            val containingKtDeclaration = PsiTreeUtil.getNonStrictParentOfType(elementAt, KtElement::class.java) ?: return

            analyze(containingKtDeclaration) {
                val parentSymbol = parentTypeAndName.type.restoreSymbol() as? KaDeclarationContainerSymbol ?: return

                // Only the first callable with that name is used, and its declared return type
                // becomes the member's resolved type.
                val foundMemberSymbol = parentSymbol.memberScope.callables(Name.identifier(value.name)).firstOrNull()
                    ?: return
                val foundMemberType = foundMemberSymbol.returnType
                val foundMemberTypeSymbol = foundMemberType.symbol?.createPointer() ?: return
                value.putUserData(RESOLVED_TYPE_KEY, TypeAndName(foundMemberTypeSymbol, renderType(foundMemberType)))
            }
        }

        private fun KaSession.renderType(foundMemberType: KaType): String {
            return limitGenericsInfo(
                foundMemberType.render(
                    KaTypeRendererForDebug.WITH_SHORT_NAMES,
                    Variance.INVARIANT
                )
            )
        }

        private const val GENERICS_LENGTH_LIMITATION = 80
        /**
         * For example, a rendered type with 80 or more characters from the first '<' to the last
         * '>' becomes its prefix plus "<...>", such as "Map<...>". A shorter span is kept whole,
         * and a name with no '<' is returned unchanged.
         */
        private fun limitGenericsInfo(actualTypeName: String): String {
            val startGenericsIndex = actualTypeName.indexOf('<')
            val endGenericsIndex = actualTypeName.lastIndexOf('>')
            val genericsLength = endGenericsIndex - startGenericsIndex

            // A '>' without '<' (e.g. the arrow of a function type) is not a generics list
            return if (startGenericsIndex < 0 || genericsLength < GENERICS_LENGTH_LIMITATION) actualTypeName
            else {
                "${actualTypeName.substring(0, startGenericsIndex)}<...>"
            }
        }
    }

    init {
        // PSI access and Kotlin analysis both need a read action.
        runReadAction {
            if (value is CidrLocalValue) {
                computeTypeAndName(value)
            } else if (value is CidrMemberValue) {
                computeTypeAndName(value)
            }
        }

        // Only local and member values get a full name, so other values never reach the frame.
        value.getUserData(FULL_NAME_KEY)?.let { name ->
            val frame = value.frame as KonanStackFrame
            frame.prepareRuntimeTypeFor(name)
        }
    }
}
