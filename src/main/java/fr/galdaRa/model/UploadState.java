/*
 * Upload progress states; Upload stores them by ordinal, so their order matters.
 */
package fr.galdaRa.model;

public enum UploadState {
	DFAULT, PROGRSS, END_SUCCESS, END_FAIL;
}
