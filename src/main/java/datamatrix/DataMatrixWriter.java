/*
 * Encodes a string into a Data Matrix barcode bitmap. encode checks its inputs and reads optional
 * shape and size hints. It then runs the library pipeline: high-level encoding into codewords,
 * choosing a symbol that fits them, appending error-correction codewords and placing the bits in
 * the data grid. buildMatrix adds the edge modules around each data region, and scaleMatrix
 * enlarges the result by a whole-number factor and centers it in the requested size.
 */
package datamatrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Dimension;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;

import java.util.Map;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.datamatrix.encoder.DefaultPlacement;
import com.google.zxing.datamatrix.encoder.ErrorCorrection;
import com.google.zxing.datamatrix.encoder.HighLevelEncoder;
import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import com.google.zxing.qrcode.encoder.ByteMatrix;

/**
 * This object renders a Data Matrix code as a BitMatrix.
 */
public final class DataMatrixWriter implements Writer {

	public DataMatrixWriter() {
	}

	@Override
	public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
		// Passing null hints leaves the shape at FORCE_NONE and both size bounds null.
		return encode(contents, format, width, height, null);
	}

	@Override
	public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hints) {
		
		if (contents.isEmpty() )
			throw new IllegalArgumentException("Found empty contents");

		if (format != BarcodeFormat.DATA_MATRIX) {
			throw new IllegalArgumentException("Can only encode DATA_MATRIX, but got " + format);
		}
	
		// Zero is allowed; a zero width or height makes scaleMatrix return the symbol at its own
		// size.
		if (width < 0 || height < 0) {
			throw new IllegalArgumentException("Requested dimensions can't be negative: " + width + 'x' + height);
		}

		// Try to get force shape & min / max size
		SymbolShapeHint shape = SymbolShapeHint.FORCE_NONE;
		Dimension minSize = null;
		Dimension maxSize = null;
		if (hints != null) {
			SymbolShapeHint requestedShape = (SymbolShapeHint) hints.get(EncodeHintType.DATA_MATRIX_SHAPE);
			if (requestedShape != null) {
				shape = requestedShape;
			}
			minSize = (Dimension) hints.get(EncodeHintType.MIN_SIZE);
			maxSize = (Dimension) hints.get(EncodeHintType.MAX_SIZE);
		}

		//1. step: Data encodation
		String encoded = HighLevelEncoder.encodeHighLevel(contents, shape, minSize, maxSize);

		// The symbol is chosen from the encoded codeword count, under the same shape and size
		// limits. With the last argument true, lookup fails instead of returning null when no
		// symbol fits.
		SymbolInfo symbolInfo = SymbolInfo.lookup(encoded.length(), shape, minSize, maxSize, true);

		//2. step: ECC generation
		String codewords = ErrorCorrection.encodeECC200(encoded, symbolInfo);

		//3. step: Module placement in Matrix
		DefaultPlacement placement = new DefaultPlacement(codewords, 
		           symbolInfo.getSymbolDataWidth(), symbolInfo.getSymbolDataHeight());
		placement.place();

		//4. step: low-level encoding
		return buildMatrix(placement, symbolInfo, width, height);
	}

	/**
	 * Builds the matrix structure.
	 */
	private static BitMatrix buildMatrix(DefaultPlacement placement,
										 SymbolInfo symbolInfo,
										 int width,
										 int height) {		
		// The data sizes exclude the edge modules, while getSymbolWidth and getSymbolHeight
		// include them. matrixX and matrixY track the write position in the full matrix, while x
		// and y walk the data bits.
		int symbolWidth = symbolInfo.getSymbolDataWidth();
		int symbolHeight = symbolInfo.getSymbolDataHeight();
		ByteMatrix matrix = new ByteMatrix(symbolInfo.getSymbolWidth(), symbolInfo.getSymbolHeight());
		int matrixY = 0;
		for (int y = 0; y < symbolHeight; y++) {
		  // Fill the top edge with alternate 0 / 1
		  int matrixX;
		  // Example with matrixWidth, matrixHeight and data width all 8: row y 0 first writes a
		  // 10-module row set at even x. Each data row then writes 1 + 8 + 1 = 10 modules. After y
		  // 7 a solid row follows, giving 10 rows in all.
		  if ((y % symbolInfo.matrixHeight) == 0) {
			  matrixX = 0;
			  for (int x = 0; x < symbolInfo.getSymbolWidth(); x++) {
			    matrix.set(matrixX, matrixY, (x % 2) == 0);
			    matrixX++;
			  }
			  matrixY++;
		  }			  
		  matrixX = 0;
		  for (int x = 0; x < symbolWidth; x++) {
			// Fill the left edge with full 1
			if ((x % symbolInfo.matrixWidth) == 0) {
				matrix.set(matrixX, matrixY, true); 
			    matrixX++;
		    }
		    matrix.set(matrixX, matrixY, placement.getBit(x, y)); 
		    matrixX++;
		    // Fill the right edge with alternate 0 / 1
		    if ((x % symbolInfo.matrixWidth) == symbolInfo.matrixWidth - 1) {
		      matrix.set(matrixX, matrixY, (y % 2) == 0);
		      matrixX++;
	    	}
	      }
	      matrixY++;
	      // Fill the bottom edge with full 1
		  if ((y % symbolInfo.matrixHeight) == symbolInfo.matrixHeight - 1) {
			  matrixX = 0;
			  for (int x = 0; x < symbolInfo.getSymbolWidth(); x++) {
			    matrix.set(matrixX, matrixY, true);
			    matrixX++;
			  }
			  matrixY++;
		  }
		}	
		return scaleMatrix(matrix, width, height);
	}
	
	private static BitMatrix scaleMatrix(ByteMatrix matrix, int width, int height) {
	    int matrixWidth = matrix.getWidth();
		int matrixHeight = matrix.getHeight();
	    int outputWidth = Math.max(width, matrixWidth);
		int outputHeight = Math.max(height, matrixHeight);

		// Example: a 10x10 symbol asked for at 35x25 gets scale min(3, 2) = 2, which draws 20x20
		// pixels with left padding 7 and top padding 2.
		int scale = Math.min(outputWidth / matrixWidth, outputHeight / matrixHeight);
		int leftPadding = (outputWidth - (matrixWidth * scale)) / 2;
		int topPadding = (outputHeight - (matrixHeight * scale)) / 2;

		BitMatrix output;

	    // remove padding if requested width and height are too small
		if (height < matrixHeight || width < matrixWidth) {
			leftPadding = 0;
			topPadding = 0;
			output = new BitMatrix(matrixWidth, matrixHeight);
		} else {
			output = new BitMatrix(width, height);
		}

		output.clear();
		for (int inputY = 0, outputY = topPadding; inputY < matrixHeight; inputY++, outputY += scale) {
			// Write the contents of this row of the barcode
			for (int inputX = 0, outputX = leftPadding; inputX < matrixWidth; inputX++, outputX += scale) {
				// Each set module becomes a scale-by-scale block of set pixels.
				if (matrix.get(inputX, inputY) == 1) {
					output.setRegion(outputX, outputY, scale, scale);
				}
			}
		}
		return output;
	}
}
