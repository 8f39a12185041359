/*
 * Checks the app's Aztec and Data Matrix writers by encoding text, drawing the resulting BitMatrix
 * as pixels and decoding it back with ZXing's readers. The tests also check that the writers
 * reject other formats, and that Data Matrix shape and size hints change the symbol or make
 * encoding fail.
 */
package aztec

import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.Dimension
import com.google.zxing.EncodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Reader
import com.google.zxing.aztec.AztecReader
import com.google.zxing.common.BitMatrix
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.datamatrix.DataMatrixReader
import com.google.zxing.datamatrix.encoder.SymbolShapeHint
import datamatrix.DataMatrixWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class BarcodeWritersTest {

    private fun read(reader: Reader, matrix: BitMatrix): String {
        // Pixel index it maps to x = it % width and y = it / width. For width 10, index 23 is (3,
        // 2). Set modules are opaque black and the rest -1, which is opaque white.
        val pixels = IntArray(matrix.width * matrix.height) { if (matrix[it % matrix.width, it / matrix.width]) 0xFF000000.toInt() else -1 }
        val bitmap = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(matrix.width, matrix.height, pixels)))
        // PURE_BARCODE tells the reader the image holds only an unrotated symbol, so it reads the
        // module grid directly.
        return reader.decode(bitmap, mapOf(DecodeHintType.PURE_BARCODE to true)).text
    }

    @Test
    fun aztecWriterEncodesTextThatDecodesBackAndRefusesOtherFormats() {
        val matrix = AztecWriter().encode("Gazzetta 1896", BarcodeFormat.AZTEC, 120, 100)

        // The writer scales the symbol to the requested 120 by 100 even though that is not square.
        assertEquals(120, matrix.width)
        assertEquals(100, matrix.height)
        assertEquals("Gazzetta 1896", read(AztecReader(), matrix))
        // Asking the Aztec writer for QR_CODE is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { AztecWriter().encode("x", BarcodeFormat.QR_CODE, 50, 50) }
    }

    @Test
    fun dataMatrixWriterEncodesTextThatDecodesBackAndRefusesOtherFormats() {
        val matrix = DataMatrixWriter().encode("Gazzetta 1896", BarcodeFormat.DATA_MATRIX, 100, 100)

        assertEquals("Gazzetta 1896", read(DataMatrixReader(), matrix))
        assertThrows(IllegalArgumentException::class.java) { DataMatrixWriter().encode("x", BarcodeFormat.AZTEC, 50, 50) }
    }

    @Test
    fun dataMatrixWriterFollowsTheShapeAndSizeHints() {
        val writer = DataMatrixWriter()
        // Width and height 0 leave the symbol at its natural size, so the hints alone decide its
        // shape.
        val rectangle = writer.encode("ABCDEF", BarcodeFormat.DATA_MATRIX, 0, 0, mapOf(EncodeHintType.DATA_MATRIX_SHAPE to SymbolShapeHint.FORCE_RECTANGLE))
        val atLeast20 = writer.encode("ABC", BarcodeFormat.DATA_MATRIX, 0, 0, mapOf(EncodeHintType.MIN_SIZE to Dimension(20, 20)))

        assertTrue(rectangle.width > rectangle.height)
        assertEquals("ABCDEF", read(DataMatrixReader(), rectangle))
        // Without hints, three characters fit the smallest square Data Matrix symbol, 10 modules
        // wide.
        assertEquals(10, writer.encode("ABC", BarcodeFormat.DATA_MATRIX, 0, 0).width)
        // MIN_SIZE 20 by 20 forces a larger symbol that still decodes to the same text.
        assertEquals(20, atLeast20.width)
        assertEquals("ABC", read(DataMatrixReader(), atLeast20))
        assertThrows(IllegalArgumentException::class.java) {
            // MAX_SIZE 12 by 12 cannot hold this text, so encoding throws instead of returning a
            // bigger symbol.
            writer.encode("A longer text than twelve modules hold", BarcodeFormat.DATA_MATRIX, 0, 0, mapOf(EncodeHintType.MAX_SIZE to Dimension(12, 12)))
        }
    }
}
