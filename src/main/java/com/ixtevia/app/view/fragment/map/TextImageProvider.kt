/*
 * Supplies the Yandex map runtime with a bitmap of the given text centred in a white disc inside a
 * red ring. All sizes scale with screen density. getId is derived from the text, so providers with
 * equal text report the same id.
 */
package com.ixtevia.app.view.fragment.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.yandex.runtime.image.ImageProvider
import kotlin.math.abs
import kotlin.math.sqrt

internal class TextImageProvider(val context: Context, private val text: String) : ImageProvider() {

    override fun getId() = "text_$text"

    override fun getImage(): Bitmap {
        // Получаем плотность экрана
        val displayMetrics = DisplayMetrics()
        // This throws if the context yields no WindowManager.
        val windowManager = ContextCompat.getSystemService(context, WindowManager::class.java)!!
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        // Настройка для рисования текста
        val textPaint = Paint().apply {
            textSize = 14 * displayMetrics.density
            textAlign = Paint.Align.CENTER
            style = Paint.Style.FILL
            isAntiAlias = true
        }

        // Вычисляем размер изображения
        val textWidth = textPaint.measureText(text)
        val textHeight =
            textPaint.fontMetrics.let { abs(it.bottom) + abs(it.top) } // Высота между top и bottom
        // The inner radius is half the text box diagonal plus 6dp. Example at density 2 with width
        // 40 and height 30: diagonal 50, then 25 + 12 = 37. The outer radius is 37 + 12 = 49, and
        // the image is (98 + 0.5).toInt() = 98 px square.
        val circleRadius = sqrt(textWidth * textWidth + textHeight * textHeight) / 2 + 6 *
                displayMetrics.density // Радиус круга вокруг текста (минимальный)

        val outerCircleRadius =
            circleRadius + 6 * displayMetrics.density // Радиус красного круга (большего)

        // Размеры изображения
        val imageSize = (2 * outerCircleRadius + 0.5).toInt()

        // Создаем Bitmap
        val bitmap = Bitmap.createBitmap(imageSize, imageSize, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        // Рисуем кольца
        val circlePaint = Paint().apply {
            isAntiAlias = true
            color = Color.RED // Цвет красного кольца
        }
        // The red disc is drawn first and the white disc over it, leaving a 6dp red ring visible.
        canvas.drawCircle(imageSize / 2f, imageSize / 2f, outerCircleRadius, circlePaint)

        circlePaint.color = Color.WHITE // Цвет белого кольца
        canvas.drawCircle(imageSize / 2f, imageSize / 2f, circleRadius, circlePaint)

        // Рисуем текст в центре
        val textY =
            imageSize / 2f - (textPaint.fontMetrics.ascent + textPaint.fontMetrics.descent) / 2
        canvas.drawText(
            text,
            imageSize / 2f,
            textY,
            textPaint
        )
        return bitmap
    }
}
