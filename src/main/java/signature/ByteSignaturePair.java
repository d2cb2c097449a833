/*
 * Holds two byte arrays and converts them to and from a DER-encoded ASN.1 SEQUENCE of INTEGER 0,
 * OCTET STRING first and OCTET STRING second. getInstance parses other input with the private
 * constructor, which checks the leading version, and toASN1Primitive writes the same layout back.
 * Arrays are copied on the way in and out, so callers cannot change the held bytes.
 */
package signature;

import java.math.BigInteger;

import org.spongycastle.asn1.ASN1EncodableVector;
import org.spongycastle.asn1.ASN1Integer;
import org.spongycastle.asn1.ASN1Object;
import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.ASN1OctetString;
import org.spongycastle.asn1.DEROctetString;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.util.Arrays;

public class ByteSignaturePair
    extends ASN1Object {
	private final byte[] first;
	private final byte[] second;


	public byte[] getFirst() {
		return Arrays.clone(first);
	}

	public byte[] getSecond() {
		return Arrays.clone(second);
	}

	public static ByteSignaturePair getInstance(Object signaturePairObj) {
		// An existing instance is returned as it is and null gives null. Anything else must be a
		// sequence in the layout above.
		if (signaturePairObj instanceof ByteSignaturePair) {
			return (ByteSignaturePair) signaturePairObj;
		} else if (signaturePairObj != null) {
			return new ByteSignaturePair(ASN1Sequence.getInstance(signaturePairObj));
		}

		return null;
	}

    public ByteSignaturePair(byte[] firstValue, byte[] secondValue) {
        this.first = Arrays.clone(firstValue);
        this.second = Arrays.clone(secondValue);
    }


    private ByteSignaturePair(ASN1Sequence sequence) {
        // Version 0 is the only value accepted, and any other leading integer throws
        // IllegalArgumentException.
        if (ASN1Integer.getInstance(sequence.getObjectAt(0)).getValue().equals(BigInteger.valueOf(0L))) {
            this.first = Arrays.clone(ASN1OctetString.getInstance(sequence.getObjectAt(1)).getOctets());
            this.second = Arrays.clone(ASN1OctetString.getInstance(sequence.getObjectAt(2)).getOctets());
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
        vector.add(new ASN1Integer(0L));
        vector.add(new DEROctetString(this.first));
        vector.add(new DEROctetString(this.second));
        return new DERSequence(vector);
    }
}
