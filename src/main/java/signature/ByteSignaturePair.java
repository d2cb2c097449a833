package signature;

import java.math.BigInteger;

import org.spongycastle.asn1.ASN1EncodableVector;
import org.spongycastle.asn1.ASN1Integer;
import org.spongycastle.asn1.ASN1Object;
import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.g1_2;
import org.spongycastle.asn1.k1_2;

import encoding.SequenceReader;
import util.ResponseStatusHelper;

/**
 * Holds two byte arrays written as an ASN.1 sequence of a version integer, always 0 when written,
 * followed by the first and second values.
 */
public class ByteSignaturePair
    extends ASN1Object {
	private final byte[] first;
	private final byte[] second;


	public byte[] getFirst() {
		return ResponseStatusHelper.copy(first);
	}

	public byte[] getSecond() {
		return ResponseStatusHelper.copy(second);
	}

	/**
	 * An existing instance is returned unchanged, any other non-null object is parsed as a
	 * sequence, and null yields null.
	 */
	public static ByteSignaturePair getInstance(Object signaturePairObj) {
		if (signaturePairObj instanceof ByteSignaturePair) {
			return (ByteSignaturePair) signaturePairObj;
		} else if (signaturePairObj != null) {
			return new ByteSignaturePair(ASN1Sequence.getInstance(signaturePairObj));
		}

		return null;
	}

    public ByteSignaturePair(byte[] firstValue, byte[] secondValue) {
        this.first = ResponseStatusHelper.copy(firstValue);
        this.second = ResponseStatusHelper.copy(secondValue);
    }


    private ByteSignaturePair(ASN1Sequence sequence) {
        // Element 0 is the version and only 0 is accepted; elements 1 and 2 are the first and
        // second values. Any other version throws.
        if (ASN1Integer.getInstance(sequence.getObjectAt(0)).n().equals(BigInteger.valueOf(0L))) {
            this.first = SequenceReader.readBytes(sequence, 1);
            this.second = SequenceReader.readBytes(sequence, 2);
        } else {
            throw new IllegalArgumentException("unknown version of sequence");
        }
    }

    /**
     *ASN1Object 代表了一个在ASN1里面定义的类型，
     */
    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        // The version goes first so the sequence constructor can read it back.
        vector.add(new ASN1Integer(0L));
        vector.add(new g1_2(this.first));
        vector.add(new g1_2(this.second));
        return new k1_2(vector);
    }
}
