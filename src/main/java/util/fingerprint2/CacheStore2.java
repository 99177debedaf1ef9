package util.fingerprint2;

import java.util.Map;
import java.util.Set;

import app.auth.ServiceException;

public interface CacheStore2
{
	boolean deleteEntry(
		String assetLabel
	) throws ServiceException;

	boolean containsEntry(
		String assetLabel
	) throws ServiceException;

	/**
	 * Writes all field values of one entry under the asset label; failures surface as
	 * ServiceException.
	 */
	void store(
		String assetLabel,
		Map<String,byte[]> values
	) throws ServiceException;

	/**
	 * Returns the raw bytes of one field, addressed by a HeaderField label.
	 */
	byte[] readEntry(
		String assetLabel,
		String fieldLabel
	) throws ServiceException;

	Set<String> keys(
		) throws ServiceException;

	/**
	 * <p>Loads the values of a cached entry.</p>
	 * @param assetLabel The name of the cached entity to load.
	 * @return A map of the values in the cached entry.
	 */
	Map<String,byte[]> loadEntries(
		String assetLabel
	) throws ServiceException;

	/**
	 * Label and length of each stored field.
	 */
	public enum HeaderField
	{
		VERSION( "_1", -1 ),
		/**
		 * 16 * 16 gives 256; the RFU fields are 1 * 16, which is 16.
		 */
		UUID( "_2", 16 * 16 ),
		ASSET ( "_3", 16 * 16 ),
		IV( "_4", 16 ),
		SALT( "_5", 32 ),
		ENCBIOFPDATA( "_6", 16 * 16 ),
		NKCACHE ( "_7", -1 ),
		SYMIV ( "_8", -1 ),
		RFU1 ( "_9", 1 * 16 ),
		RFU2 ( "_10", 1 * 16 ),
		RFU3 ( "_11", 1 * 16 ),
		RFU4 ( "_12", 1 * 16 ),
		;

		private final String	label;
		private final int		length;

		private HeaderField(
			String label,
			int length
			)
		{
			this.label  = label;
			this.length = length;
		}

		/**
		 * Get the storage label.
		 *
		 * @return the storage label
		 */
		public String getLabel(
			)
		{
			// This label is the fieldLabel passed to readEntry.
			return this.label;
		}
	}
}
