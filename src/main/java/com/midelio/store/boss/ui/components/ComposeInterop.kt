/*
 * Gives Compose APIs plain JVM signatures for Java callers. Dp and TextUnit arrive as Float and
 * Int. Colours arrive as Long and become Color again by reading the same bits as the packed ULong
 * value. Java code builds modifiers, styles, icons and clickable text through these functions, and
 * asComposable casts its lambdas back to composable functions.
 */
@file:JvmName("ComposeInterop")

package com.midelio.store.boss.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/*
 * Compose calls for the project's Java lambda classes, which javac cannot make: functions taking Dp, Color
 * or TextUnit have mangled JVM names, and default-argument constructors are synthetic. Colors arrive as
 * the packed value Java gets from ColorKt.Color(long).
 */

fun size(modifier: Modifier, size: Float): Modifier = modifier.size(size.dp)

/**
 * toULong keeps the bits as they are, so a negative Long from Java maps to the same packed colour
 * and is not rejected.
 */
fun spanStyle(color: Long, decoration: TextDecoration?): SpanStyle =
    SpanStyle(color = Color(color.toULong()), textDecoration = decoration)

/**
 * Only whole sp sizes can be passed; for example, 14 becomes 14.sp.
 */
fun textStyle(color: Long, fontSizeSp: Int): TextStyle = TextStyle(color = Color(color.toULong()), fontSize = fontSizeSp.sp)

@Composable
fun Icon(imageVector: ImageVector, contentDescription: String?, modifier: Modifier, tint: Long) =
    Icon(imageVector, contentDescription, modifier, Color(tint.toULong()))

/**
 * The suppression covers foundation's deprecated ClickableText; onClick receives the character
 * offset that was tapped.
 */
@Suppress("DEPRECATION")
@Composable
fun ClickableText(text: AnnotatedString, style: TextStyle, onClick: (Int) -> Unit) =
    androidx.compose.foundation.text.ClickableText(text = text, style = style, onClick = onClick)

/** A Java composable lambda (a Function2 of Composer and change flags) as the Kotlin type it stands for. */
@Suppress("UNCHECKED_CAST")
fun Function2<Composer, Int, *>.asComposable(): @Composable () -> Unit = this as @Composable () -> Unit
