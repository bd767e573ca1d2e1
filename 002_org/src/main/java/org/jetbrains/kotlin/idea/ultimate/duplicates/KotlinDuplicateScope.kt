/*
 * Supplies Kotlin-specific rules to a duplicate-detection framework that works on LighterAST
 * trees, matching nodes by the string form of their token types. Only project source files are
 * accepted. Indexing starts from FUN and PROPERTY nodes and keeps either the expression after "="
 * or the body's BLOCK nodes. During comparison, comments, whitespace, semicolons and braces count
 * as noise. Tokens are anonymized according to the indexConfiguration flags, and weights favour
 * statements that sit directly inside a BLOCK.
 */
package org.jetbrains.kotlin.idea.ultimate.duplicates

import com.intellij.lang.LighterAST
import com.intellij.lang.LighterASTNode
import com.intellij.lang.LighterASTTokenNode
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectFileIndex
import com.intellij.openapi.util.NlsSafe
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.clones.core.findFirstChildren
import com.jetbrains.clones.languagescope.common.CommonDuplicateScope
import org.jetbrains.annotations.NonNls

class KotlinDuplicateScope : CommonDuplicateScope() {
    @NlsSafe
    override val languageName: String = "Kotlin"

    @NonNls
    private val commonNoiseElements = setOf(
        "EOL_COMMENT",
        "BLOCK_COMMENT",
        "SEMICOLON",
        "WHITE_SPACE",
        "LBRACE",
        "RBRACE"
    )

    @NonNls
    private val ignoredNodes = setOf(
        "BLOCK",
        "WHEN_ENTRY",
        "VALUE_ARGUMENT_LIST",
        "FUNCTION_LITERAL",
        "LAMBDA_EXPRESSION",
        "LAMBDA_ARGUMENT",
        "FUN",
        "BODY",
        "THEN"
    )

    /**
     * Token texts that weightOf scores as 0, so punctuation and operators add nothing to a
     * fragment's weight.
     */
    private val ignoredTokens = setOf(
        "(", ")", ".",
        ",",
        "[", "]",
        "+",
        "=",
        "?:",
        "?.",
        "!!.",
        "{", "}",
        "$", "\${"
    )

    override fun acceptsFile(project: Project, file: VirtualFile): Boolean {
        val index = ProjectFileIndex.getInstance(project)
        return index.isInSourceContent(file)
    }

    override fun findIndexedElements(ast: LighterAST): List<LighterASTNode> {
        val children = ast.findFirstChildren(ast.root) { it.tokenType.toString() in setOf("FUN", "PROPERTY") }
        // Functions named equals or hashCode are excluded from indexing.
        return children
            .filterNot { it.isEqualsOrHashCodeMethod(ast) }
            .flatMap { it.extractIndexedElements(ast) }
    }

    override fun isNoise(ast: LighterAST, node: LighterASTNode): Boolean =
        when {
            // Everything inside a KDoc is noise.
            ast.getParent(node)?.tokenType.toString() == "KDoc" -> true
            commonNoiseElements.contains(node.tokenType.toString()) -> true
            else -> false
        }

    /**
     * Branch order decides the outcome: an IDENTIFIER under a CALL_EXPRESSION follows
     * anonymizeFunctions before the lowercase check applies. A lowercase type name follows
     * anonymizeIdentifiers before isType is reached. An uppercase identifier that is neither a
     * call nor a type reaches else and is kept as is. Any other non-literal token reaches else and
     * is anonymized.
     */
    override fun isAnonymized(ast: LighterAST, node: LighterASTTokenNode): Boolean {
        return when {
            node.isFunctionName(ast) -> indexConfiguration.anonymizeFunctions
            node.isIdentifier() -> indexConfiguration.anonymizeIdentifiers
            node.isLiteral() -> indexConfiguration.anonymizeLiterals
            // Types are never anonymized.
            node.isType(ast) -> false
            else -> !node.isClassName() //if not a class name, anonymize, else do not anonymize
        }
    }

    private fun LighterASTTokenNode.isIdentifier(): Boolean {
        // Only identifiers starting with a lowercase letter count, so names like `Foo` fall
        // through to isType or isClassName.
        return tokenType.toString() == "IDENTIFIER" && text.first().isLowerCase()
    }

    private fun LighterASTNode.getGrandparent(ast: LighterAST): LighterASTNode? {
        // Returns null when this node or its parent has no parent.
        return ast.getParent(ast.getParent(this) ?: return null)
    }

    @NonNls
    private fun LighterASTTokenNode.isFunctionName(ast: LighterAST): Boolean {
        return tokenType.toString() == "IDENTIFIER" &&
                getGrandparent(ast)?.tokenType.toString() == "CALL_EXPRESSION"
    }

    @NonNls
    private fun LighterASTTokenNode.isLiteral(): Boolean {
        return tokenType.toString() in setOf("INTEGER_LITERAL", "FLOAT_CONSTANT", "REGULAR_STRING_PART")
    }

    private fun LighterASTTokenNode.isClassName(): Boolean {
        return tokenType.toString() == "IDENTIFIER" && text.first().isUpperCase()
    }

    @NonNls
    private fun LighterASTTokenNode.isType(ast: LighterAST): Boolean {
        return tokenType.toString() == "IDENTIFIER" && getGrandparent(ast)?.tokenType?.toString() == "USER_TYPE"
    }

    /**
     * Returns true only for BLOCK parents, so child subsequences are analyzed inside blocks and
     * nowhere else.
     */
    override fun shouldAnalyzeChildSubsequences(ast: LighterAST, parent: LighterASTNode): Boolean =
        parent.tokenType.toString() == "BLOCK"

    /**
     * These container nodes are never reported as duplicates on their own; they can still be part
     * of a larger match.
     */
    override fun isIgnoredAsDuplicate(ast: LighterAST, node: LighterASTNode): Boolean =
        node.tokenType.toString() in ignoredNodes

    /**
     * Examples: any node directly under a BLOCK weighs 3, whether it is a token or not. Elsewhere
     * a `(` token weighs 0, an identifier token `x` weighs 1, and a composite node weighs 0.
     */
    override fun weightOf(ast: LighterAST, node: LighterASTNode): Int {
        return when {
            // Statements directly inside a block weigh more.
            ast.getParent(node)?.tokenType?.toString() == "BLOCK" -> 3
            node is LighterASTTokenNode -> if (node.text in ignoredTokens) 0 else 1
            else -> 0
        }
    }

    private fun LighterASTNode.extractIndexedElements(ast: LighterAST): List<LighterASTNode> {
        val children = ast.getChildren(this)
        // An "=" among the direct children marks an expression body or initializer. For `fun f() =
        // a + b` only the last child, `a + b`, is indexed. Otherwise BLOCK nodes found beneath the
        // declaration are used.
        val isExpression = children.any { (it as? LighterASTTokenNode)?.text == "=" }
        return if (isExpression) listOf(children.last())
        else ast.findFirstChildren(this) { it.tokenType.toString() == "BLOCK" }
    }

    private fun LighterASTNode.isEqualsOrHashCodeMethod(ast: LighterAST): Boolean {
        if (tokenType.toString() == "FUN") {
            val names = setOf("equals", "hashCode")
            // Takes the first lowercase-initial IDENTIFIER child as the name. If none exists, name
            // is null and the function is not excluded.
            val name = ast.getChildren(this)
                .firstOrNull { it is LighterASTTokenNode && it.isIdentifier() } as? LighterASTTokenNode
            return names.contains(name?.text)
        }
        return false
    }
}
