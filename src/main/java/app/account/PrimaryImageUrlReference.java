package app.account;

/**
 * The adapters' name for an image URL reference: an ItemRemoveFunctionRef of kind 1 (cart item)
 * or 2 to 5 (product) that gives the image URL for a target width.
 */
public final class PrimaryImageUrlReference extends ItemRemoveFunctionRef {

	public PrimaryImageUrlReference(int arity, Object receiver, Class owner, String name, String signature, int flags, int kind) {
		super(arity, receiver, owner, name, signature, flags, kind);
	}
}
