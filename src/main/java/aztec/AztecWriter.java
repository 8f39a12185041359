/*
 * Encodes a string as an Aztec barcode and draws it into a BitMatrix at least as large as
 * requested. encode reads optional hints for charset, error correction percent and layer count,
 * and otherwise uses ISO-8859-1 and the Encoder defaults. encodeAztec rejects any format but
 * AZTEC, converts the text to bytes and calls the ZXing Encoder. toBitMatrix then enlarges the
 * symbol by a whole-number factor and centres it.
 */
package aztec;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.google.zxing.aztec.encoder.AztecCode;
import com.google.zxing.aztec.encoder.Encoder;

import com.google.zxing.common.BitMatrix;

public final class AztecWriter implements Writer {
    private static BitMatrix encodeAztec(String contents, BarcodeFormat barcodeFormat, int width, int height, Charset charset, int errorCorrectionLevel, int layerCount) {
        if (barcodeFormat == BarcodeFormat.AZTEC) {
            return toBitMatrix(Encoder.encode(contents.getBytes(charset), errorCorrectionLevel, layerCount), width, height);
        }
        throw new IllegalArgumentException("Can only encode AZTEC, but got ".concat(String.valueOf(barcodeFormat)));
    }

    private static BitMatrix toBitMatrix(AztecCode code, int width, int height) {
        BitMatrix input = code.getMatrix();
        if (input != null) {
            int inputWidth = input.getWidth();
            int inputHeight = input.getHeight();
            // A requested size smaller than the symbol is raised to the symbol's size, so the
            // output never clips it.
            int outputWidth = Math.max(width, inputWidth);
            int outputHeight = Math.max(height, inputHeight);
            // Largest whole factor that fits both axes: a 23x23 symbol in a 100x80 output gives
            // min(4, 3) = 3.
            int scale = Math.min(outputWidth / inputWidth, outputHeight / inputHeight);
            // Leftover pixels become margins: in that example (100 - 69) / 2 = 15 on the left and
            // (80 - 69) / 2 = 5 on top, and any odd leftover pixel falls at the right or bottom.
            int leftPadding = (outputWidth - (inputWidth * scale)) / 2;
            int topPadding = (outputHeight - (inputHeight * scale)) / 2;
            BitMatrix output = new BitMatrix(outputWidth, outputHeight);
            int outputY = topPadding;
            for (int inputY = 0; inputY < inputHeight; inputY++) {
                int outputX = leftPadding;
                for (int inputX = 0; inputX < inputWidth; inputX++) {
                    if (input.get(inputX, inputY)) {
                        // Each dark module fills a scale x scale block of the output.
                        output.setRegion(outputX, outputY, scale, scale);
                    }
                    outputX += scale;
                }
                outputY += scale;
            }
            return output;
        }
        // Reached only when the encoder's code has no matrix.
        throw new IllegalStateException();
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat barcodeFormat, int width, int height) {
        // Null hints means every default applies.
        return encode(contents, barcodeFormat, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat barcodeFormat, int width, int height, Map hints) {
        Charset charset = StandardCharsets.ISO_8859_1;
        int errorCorrectionLevel = Encoder.DEFAULT_EC_PERCENT;
        int layerCount = Encoder.DEFAULT_AZTEC_LAYERS;
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
                // The value is read through toString, so either a Charset or its name works, and
                // an unknown name makes Charset.forName throw.
                charset = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
            }
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                errorCorrectionLevel = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(EncodeHintType.AZTEC_LAYERS)) {
                layerCount = Integer.parseInt(hints.get(EncodeHintType.AZTEC_LAYERS).toString());
            }
        } else {
            errorCorrectionLevel = Encoder.DEFAULT_EC_PERCENT;
        }
        return encodeAztec(contents, barcodeFormat, width, height, charset, errorCorrectionLevel, layerCount);
    }
}
