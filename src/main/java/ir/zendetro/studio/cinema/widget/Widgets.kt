/*
 * AppCompat text, button and edit views with the two-argument constructor that layout inflation
 * calls. They add no behaviour of their own.
 */
package ir.zendetro.studio.cinema.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

class CustomTextView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs)

class CustomButton(context: Context, attrs: AttributeSet? = null) : AppCompatButton(context, attrs)

class CustomEditText(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs)
