/*
 * Builds an in-memory TokenConfig from an XML configuration stream by walking it with an Android
 * pull parser, one method per element level. parse() creates the parser, keeps it in a field and
 * calls parseEzio, which hands each recognized child of the root element to a section method.
 * Section methods call small readers that check an element's start tag, turn its text into a
 * string, int, float, boolean or hex byte array, and check its end tag. The section and field
 * readers leave the parser on the end tag of the element they consumed, which lets each enclosing
 * loop's next() step past it; unknown elements are skipped whole, absent ones keep per-field
 * defaults, and XML or I/O errors reach the caller as IllegalArgumentException. inputTypeFromName
 * is a separate static mapping from type names to Android input type flags.
 */
package app.auth;

import android.text.InputType;
import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import androidx.annotation.NonNull;

/**
 * Central XML parsing class for all configuration items.
 *
 */
public final class ConfigParser
{
    /**
     * Passed to every require call; XmlPullParser.require skips the namespace check when the
     * namespace argument is null, so only the event type and the tag name are compared.
     */
    private static final String NAMESPACE = null;

    /**
     * Each parse call replaces this field and parseEzio reads it, while the other methods receive
     * the same object as a parameter, so one instance should run one parse at a time.
     */
    private XmlPullParser parser = null;
    /**
     * Assigned only after parseEzio returns normally, so a parse that throws leaves the result of
     * the previous successful parse in place.
     */
    private TokenConfig   config = null;

    /**
     * Get the parsed configuration object.
     * 
     * @return TokenConfig object structure, or null if nothing was parsed yet
     */
    public TokenConfig getConfig()
    {
        // Returns the stored reference itself, so every caller shares the same TokenConfig until a
        // later successful parse replaces it.
        return this.config;
    }

    /**
     * Parse and store the configuration into memory. 
     * 
     * @param inputStream An InputStream which should contain valid XML-formatted configuration item
     * @throws IllegalArgumentException
     */
    public void parse(@NonNull final InputStream inputStream)
    {
        // A fresh parser per call means no event position or input carries over from an earlier
        // parse.
        this.parser = Xml.newPullParser();
        try
        {
            // With namespace processing off, a prefixed tag such as "p:core" is reported under its
            // full prefixed name and matches none of the names compared in the section methods.
            this.parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser determine the character encoding from the stream
            // itself, for example from the XML declaration.
            this.parser.setInput(inputStream, null);
            // Moves past the XML declaration and any whitespace to the root element's start tag;
            // non-whitespace text before the root makes nextTag throw, which ends up as
            // IllegalArgumentException.
            this.parser.nextTag();
            // Building the whole tree into a local object first keeps a half-parsed configuration
            // out of the field when a later element fails.
            this.config = parseEzio();
        }
        catch (final XmlPullParserException | IOException e)
        {
            // XML syntax errors and stream failures become the same unchecked exception, with the
            // cause attached. A NumberFormatException from a malformed number is not caught here,
            // but it is itself a subclass of IllegalArgumentException; an IllegalStateException
            // from skipElement passes through unchanged.
            throw new IllegalArgumentException("Invalid configuration", e);
        }
        finally
        {
            try
            {
                // The stream is closed on every path, success or failure, so the caller must not
                // reuse it after parse returns or throws.
                inputStream.close();
            }
            catch (final IOException e)
            {
                // By Java's rules an exception thrown in finally takes the place of one already
                // propagating from the try block, so in that case the reported cause is the close
                // failure.
                throw new IllegalArgumentException("Invalid configuration", e);
            }
        }
    }

    /* Top level dispatcher: parses each known section below the root tag
       and skips unknown ones, then returns all parsed sections together. */
    private TokenConfig parseEzio() throws IOException, XmlPullParserException
    {
        // A new object per call; parse stores it only when this method returns normally.
        final TokenConfig config = new TokenConfig();

        // The root element must be named "ezio"; any other root fails here with
        // XmlPullParserException before any section is read.
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "ezio");
        // The loop ends at the root's own end tag. Each section method returns positioned on its
        // section's end tag, so this next() moves on to the following sibling or whitespace
        // instead of ending the loop early.
        while (parser.next() != XmlPullParser.END_TAG)
        {
            // Whitespace between elements arrives as TEXT events and is passed over; only start
            // tags select a section.
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }
            final String tagName = parser.getName();
            // Sections may appear in any order. A repeated section replaces the earlier result
            // through the same setter, and a section that never appears leaves its setter
            // uncalled.
            if ("core".equals(tagName))
            {
                config.setTokenPolicy(parseCore(parser));
            }
            else
            if ("provisioning".equals(tagName))
            {
                config.setPinPolicy(parseProvisioning(parser));
            }
            else
            if ("actions".equals(tagName))
            {
                config.setHybridPolicy(parseActions(parser));
            } 
            else
            if ("user_inputs".equals(tagName))
            {
                config.setSettings(parseUserInputs(parser));
            }
            else
            if ("welrotec_secure_keypad".equals(tagName))
            {
                config.setKeypadConfig(parseKeypad(parser));
            }
           else
            if ("oob".equals(tagName))
            {
                config.setNetworkPolicy(parseOob(parser));
            } 
            else
            {
                // Unrecognized sections are consumed down to their matching end tag so their
                // children are not mistaken for top-level sections.
                skipElement(parser);
            }
        }

        return config;
    }

    /**
     * Reads the core section into an ErrorPolicy. Each local starts at the value used when its
     * child element is absent, and the last occurrence of a repeated child wins. A new object is
     * returned even for an empty core element, in which case all seven defaults are passed
     * through.
     */
    private ErrorPolicy parseCore(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "core");

        // An absent activation code means a one-byte array holding zero, not null; an empty
        // activation_code element gives the same value through readBytes.
        byte[]  deviceActivationCode       = new byte[]{0};
        String  deviceFingerprintType = null;
        String  deviceFingerprintCustomData   = null;
        boolean tokenPolicyFailIfInvalid         = false;
        String  tokenRootPolicy              = null;
        String  oobRootPolicy            = null; 
        // The only core flag that defaults to true. An empty allow_multiple_accounts element still
        // turns it false, because readBoolean returns false when there is no text.
        boolean allowMultipleAccounts         = true;

        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }
            final String tagName = parser.getName();
            if ("activation_code".equals(tagName))
            {
                deviceActivationCode = readActivationCode(parser);
            } 
            else
            if ("device_fingerprint_type".equals(tagName))
            {
                 deviceFingerprintType = readDeviceFingerprintType(parser);
            }
            else
            if ("device_fingerprint_custom_data".equals(tagName))
            {
                 deviceFingerprintCustomData = readDeviceFingerprintCustomData(parser);
            }
            else
            if ("token_policy_fail_if_invalid".equals(tagName))
            {
                 tokenPolicyFailIfInvalid = readTokenPolicyFailIfInvalid(parser);
            }
            else
            if ("token_root_policy".equals(tagName))
            {
                 tokenRootPolicy = readTokenRootPolicy(parser);
            }
            else
            if ("oob_root_policy".equals(tagName))
            {
                 oobRootPolicy = readOobRootPolicy(parser);
            }
            else
            if ("allow_multiple_accounts".equals(tagName))
            {
                allowMultipleAccounts = readAllowMultipleAccounts(parser);
            }
            else
            {
                // Unknown children inside core are skipped whole, so extra tags in the file are
                // tolerated rather than rejected.
                skipElement(parser);
            }
             
        }

        // The argument order must follow the ErrorPolicy constructor exactly; several parameters
        // share a type (three Strings, two booleans), so swapping two of them would still compile.
        return new ErrorPolicy(deviceActivationCode, deviceFingerprintType, 
                                 deviceFingerprintCustomData, tokenPolicyFailIfInvalid,
                                 tokenRootPolicy, oobRootPolicy, allowMultipleAccounts);
    }

    /**
     * Reads the keypad section into a DisplayConfig. All twenty-eight values start with defaults
     * and each recognized child overrides one of them; booleans, ints and the float ratios go
     * through typed readers, while the encoding, the key characters and every color entry are kept
     * as raw text.
     */
    private DisplayConfig parseKeypad(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "welrotec_secure_keypad");

        boolean isScrambled = false;
        boolean isDoublePassword = false;
        boolean isDialog = false;
        // Both ratios default to 0.6; readFloat returns 0.0 for an empty element, so an empty
        // height_ratio sets the ratio to zero rather than leaving the default.
        float heightRatio = 0.6F;
        float widthRatio = 0.6F;
        String encoding = "UTF-8";
        // Layout defaults are a 4 by 4 grid with spacing 3, and PIN length limits default to 1 and
        // 4. No relation between these values is checked in this method; they are passed on as
        // read.
        int buttonSpacing = 3;
        int numberOfRows = 4;
        int numberOfColumns   = 4;
        boolean automaticEnabledOk = false;
        boolean automaticOk = false;
        boolean visibleButtonPress  = true;
        int minPinLength = 1;
        int maxPinLength = 4;
        // The default key characters are the ten decimal digits; an empty character_array replaces
        // them with an empty string, since readText yields "" when there is no text.
        String characterArray = "0123456789";
        // Color fields default to null, so an absent color element (null) stays distinguishable
        // from an empty one ("").
        String screenBackgroundColor  = null;
        String buttonCharacterColorNormal = null;
        String buttonCharacterColorSelected = null;
        String buttonCharacterColorDisabled = null;
        String buttonGradientNormalStart = null;
        String buttonGradientNormalEnd  = null;
        String buttonGradientSelectedStart = null;
        String buttonGradientSelectedEnd = null;
        String buttonGradientDisabledStart = null;
        String buttonGradientDisabledEnd = null;
        String labelTextColor = null;
        String textBorderFocusColor  = null;
        String textBorderUnfocusColor  = null;

        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }
            final String tagName = parser.getName();
            if ("is_scrambled".equals(tagName))
            {
                isScrambled = readIsScrambled(parser);
            }
            else
            if ("is_double_password".equals(tagName))
            {
                isDoublePassword = readIsDoublePassword(parser);
            }
            else
            if ("is_dialog".equals(tagName))
            {
                isDialog = readIsDialog(parser);
            }
            else
            if ("height_ratio".equals(tagName))
            {
                heightRatio = readHeightRatio(parser);
            }
            else
            if ("width_ratio".equals(tagName))
            {
                widthRatio = readWidthRatio(parser);
            }
            else
            if ("encoding".equals(tagName))
            {
                encoding = readEncoding(parser);
            }
            else
            if ("character_array".equals(tagName))
            {
                characterArray = readCharacterArray(parser);
            }
            else
            if ("button_spacing".equals(tagName))
            {
                buttonSpacing = readButtonSpacing(parser);
            } 
            else
            if ("number_of_rows".equals(tagName))
            {
                numberOfRows = readNumberOfRows(parser);
            }
            else
            if ("number_of_columns".equals(tagName))
            {
                numberOfColumns = readNumberOfColumns(parser);
            }
            else
            if ("automatic_enabled_ok".equals(tagName))
            {
                automaticEnabledOk = readAutomaticEnabledOk(parser);
            }
            else
            if ("automatic_ok".equals(tagName))
            {
                automaticOk = readAutomaticOk(parser);
            }
            else
            if ("visible_button_press".equals(tagName))
            {
                visibleButtonPress = readVisibleButtonPress(parser);
            }
            else
            if ("min_pin_length".equals(tagName))
            {
                minPinLength = readMinPinLength(parser);
            }
            else
            if ("max_pin_length".equals(tagName))
            {
                maxPinLength = readMaxPinLength(parser);
            }
            else
            if ("gsk_screenBackGroundColor".equals(tagName))
            {
                // The compared tag is spelled with a capital G in "BackGround", and matching is
                // case-sensitive, so a tag spelled "gsk_screenBackgroundColor" falls through to
                // skipElement.
                screenBackgroundColor = readScreenBackgroundColor(parser);
            }
            else
            if ("gsk_buttonCharacterColorNormal".equals(tagName))
            {
                buttonCharacterColorNormal = readButtonCharacterColorNormal(parser);
            }
            else
            if ("gsk_buttonCharacterColorSelected".equals(tagName))
            {
                buttonCharacterColorSelected = readButtonCharacterColorSelected(parser);
            }
            else
            if ("gsk_buttonCharacterColorDisabled".equals(tagName))
            {
                buttonCharacterColorDisabled = readButtonCharacterColorDisabled(parser);
            }
            else
            if ("gsk_buttonGradientNormalStart".equals(tagName))
            {
                buttonGradientNormalStart = readButtonGradientNormalStart(parser);
            }
            else
            if ("gsk_buttonGradientNormalEnd".equals(tagName))
            {
                buttonGradientNormalEnd = readButtonGradientNormalEnd(parser);
            }
            else
            if ("gsk_buttonGradientSelectedStart".equals(tagName))
            {
                buttonGradientSelectedStart = readButtonGradientSelectedStart(parser);
            }
            else
            if ("gsk_buttonGradientSelectedEnd".equals(tagName))
            {
                buttonGradientSelectedEnd = readButtonGradientSelectedEnd(parser);
            }
            else
            if ("gsk_buttonGradientDisabledStart".equals(tagName))
            {
                buttonGradientDisabledStart = readButtonGradientDisabledStart(parser);
            }
            else
            if ("gsk_buttonGradientDisabledEnd".equals(tagName))
            {
                buttonGradientDisabledEnd = readButtonGradientDisabledEnd(parser);
            }
            else
            if ("gsk_labelTextColor".equals(tagName))
            {
                labelTextColor = readLabelTextColor(parser);
            }
            else
            if ("gsk_textBorderFocusColor".equals(tagName))
            {
                textBorderFocusColor = readTextBorderFocusColor(parser);
            }
            else
            if ("gsk_textBorderUnfocusColor".equals(tagName))
            {
                textBorderUnfocusColor = readTextBorderUnfocusColor(parser);
            }
            else
            {
                // Unknown keypad children are discarded together with any nested elements they
                // contain.
                skipElement(parser);
            }
        }

        // Positional constructor with long runs of booleans, ints and Strings next to each other;
        // the order here must follow DisplayConfig's parameter list, since swapping two neighbours
        // of the same type still compiles.
        return new DisplayConfig(isScrambled, isDoublePassword, isDialog, heightRatio, widthRatio,
                                    encoding, buttonSpacing, numberOfRows,
                                    numberOfColumns, automaticEnabledOk, automaticOk,
                                    visibleButtonPress, minPinLength, maxPinLength, characterArray,
                                    screenBackgroundColor, buttonCharacterColorNormal, buttonCharacterColorSelected,
                                    buttonCharacterColorDisabled, buttonGradientNormalStart, buttonGradientNormalEnd,
                                    buttonGradientSelectedStart, buttonGradientSelectedEnd, buttonGradientDisabledStart,
                                    buttonGradientDisabledEnd, labelTextColor, textBorderFocusColor, textBorderUnfocusColor);
    }

    /**
     * Collects every action_crypto child into a list in document order; repeats are appended, not
     * replaced, and an actions section with no such child yields an empty list rather than null.
     */
    private CryptoConfigList parseActions(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "actions");

        final List<CryptoConfig> ezioPolicies = new ArrayList<>();

        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }
            final String tagName = parser.getName();
            if ("action_crypto".equals(tagName))
            {
                // Each entry is built by its own call with fresh locals, so values from one
                // action_crypto never carry into the next.
                ezioPolicies.add(parseActionCrypto(parser));
            } 
            else
            {
                skipElement(parser);
            }
        }

        return new CryptoConfigList(ezioPolicies);
    }

    private CryptoConfig parseActionCrypto(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        // Several locals are filled from differently named elements: algorithmSize from
        // otp_length, timeCounter from start_time, dualType from timestep_type, dualAlgorithmBase
        // from transaction_sign_joiner, dualAlgorithmName from transaction_sign_encoding, and in
        // the cap branch authenticationFlag from iaf, dol from cdol, issuersData from ipb,
        // clientCryptogram from cid, serverCryptogram from iad and hybridIssuerKey from
        // mac_padding.
        String   actionType         = "";
        String   algorithmBase      = "";
        String   algorithmName      = "";
        int      algorithmSize      = 0;
        String   hashAlgorithm      = "";
        String   ocraSuite          = "";
        int      timeCounter        = 0;
        int      timeStep           = 0;
        String   dualType           = "";
        int      dualIndex          = 0;
        byte[]   dualAlgorithmBase  = new byte[]{0};
        String   dualAlgorithmName  = "";
        byte[]   serverCryptogram   = new byte[]{0};
        byte[]   issuersData        = new byte[]{0};
        byte     clientCryptogram   = 0;
        byte     authenticationFlag = 0;
        byte[]   dol                = new byte[]{0};
        byte[]   hybridIssuerKey    = new byte[]{0};

        // the last "oath" or "cap" section seen decides the kind of action; OATH is the default
        boolean capParse     = false;

        // Reads one action_crypto element. Locals for both variants are set up first, either kind
        // of child section may be read, and at the end one of two CryptoConfig constructors is
        // chosen. Byte fields default to one zero byte, strings to "" and numbers to 0.
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "action_crypto");
        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }
            final String tagName = parser.getName();
            if ("type".equals(tagName))
            {
                 // The type applies to both variants and becomes the first argument of whichever
                 // constructor is chosen.
                 actionType = readActionType(parser);
            } 
            else
            if ("oath".equals(tagName))
            {
                // Values that an earlier cap section left in the cap locals are not cleared; they
                // are only left out when this oath section ends up choosing the variant.
                capParse = false;

                // Re-checks the position before the nested loop, which runs until the oath end tag
                // and leaves the parser there, so the outer loop's next() moves on to the next
                // sibling.
                parser.require(XmlPullParser.START_TAG, NAMESPACE, "oath");
                while (parser.next() != XmlPullParser.END_TAG)
                {
                    if (parser.getEventType() != XmlPullParser.START_TAG)
                    {
                        continue;
                    }
                    final String algorithmTagName = parser.getName();
                    if ("base".equals(algorithmTagName))
                    {
                        algorithmBase = readBase(parser);
                    }
                    else
                    if ("otp_length".equals(algorithmTagName))
                    {
                        algorithmSize = readOtpLength(parser);
                    }
                    else
                    if ("name".equals(algorithmTagName))
                    {
                        algorithmName = readOathName(parser);
                    }
                    else
                    if ("oath_hash_algorithm".equals(algorithmTagName))
                    {
                        hashAlgorithm = readOathHashAlgorithm(parser);
                    }
                    else
                    if ("ocra_suite".equals(algorithmTagName))
                    {
                        ocraSuite = readOcraSuite(parser);
                    }
                    else
                    if ("start_time".equals(algorithmTagName))
                    {
                        timeCounter = readStartTime(parser);
                    }
                    else
                    if ("timestep_size".equals(algorithmTagName))
                    {
                        timeStep = readTimestepSize(parser);
                    }
                    else
                    if ("timestep_type".equals(algorithmTagName))
                    {
                        dualType = readTimestepType(parser);
                    }
                    else
                    if ("dual_seed_index".equals(algorithmTagName))
                    {
                        dualIndex = readDualSeedIndex(parser);
                    }
                    else
                    if ("transaction_sign_joiner".equals(algorithmTagName))
                    {
                        dualAlgorithmBase = readTransactionSignJoiner(parser);
                    }
                    else
                    if ("transaction_sign_encoding".equals(algorithmTagName))
                    {
                        dualAlgorithmName = readTransactionSignEncoding(parser);
                    }
                    else
                    {
                        // Unknown children of oath are skipped without ending the oath loop.
                        skipElement(parser);
                    }
                }
            }
            else
            if ("cap".equals(tagName))
            {

                // Setting the flag before reading means even an empty cap element selects the cap
                // constructor, with every cap value at its default.
                capParse = true;

                parser.require(XmlPullParser.START_TAG, NAMESPACE, "cap");
                while (parser.next() != XmlPullParser.END_TAG)
                {
                    if (parser.getEventType() != XmlPullParser.START_TAG)
                    {
                        continue;
                    }
                    final String algorithmTagName = parser.getName();
                    if ("iaf".equals(algorithmTagName))
                    {
                        // readIaf, like readCid below, keeps only the first decoded byte, so text
                        // "0x12, 0x34" stores 0x12.
                        authenticationFlag = readIaf(parser);
                    }
                    else
                    if ("cdol".equals(algorithmTagName))
                    {
                        dol = readCdol(parser);
                    }
                    else
                    if ("ipb".equals(algorithmTagName))
                    {
                        issuersData = readIpb(parser);
                    }
                    else
                    if ("cid".equals(algorithmTagName))
                    {
                        clientCryptogram = readCid(parser);
                    }
                    else
                    if ("iad".equals(algorithmTagName))
                    {
                        serverCryptogram = readIad(parser);
                    }
                    else
                    if ("mac_padding".equals(algorithmTagName))
                    {
                        hybridIssuerKey = readMacPadding(parser);
                    }
                    else
                    {
                        skipElement(parser);
                    }
                }
            }
            else
            {
                skipElement(parser);
            }
        }

        // Example: an action_crypto with oath followed by cap gives the cap form; cap followed by
        // oath gives the oath form, and the cap values already read are dropped.
        if (capParse)
        {
            // The cap form receives the type and the six cap values; the oath locals go unused.
            return new CryptoConfig(actionType, dol, clientCryptogram, serverCryptogram, authenticationFlag, issuersData, hybridIssuerKey);
        }
        else
        { 
            // The oath form receives the type and the eleven oath values, with algorithmSize
            // placed before algorithmName; the cap locals go unused.
            return new CryptoConfig(actionType, algorithmBase, algorithmSize, algorithmName, hashAlgorithm, ocraSuite, timeCounter, timeStep, dualType, dualIndex, dualAlgorithmBase, dualAlgorithmName);
        }
    }

    /**
     * Reads the user_inputs section. Each of the eight sub-sections has its own parser and result
     * type; any that does not appear is passed on as null, so UserInputsConfig receives null for
     * it.
     */
    private UserInputsConfig parseUserInputs(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        FormatSpec challengeResponse = null;
        TransactionSignatureConfig transactionSignature = null;
        RegistrationCodeConfig registrationCode = null;
        UserIdConfig userId = null;
        DigitSpec accountName = null;
        ModeFlags generateCode = null;
        NumericSpec amount  = null;
        InputSpec currency = null;

        parser.require(XmlPullParser.START_TAG, NAMESPACE, "user_inputs");
        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }
            final String tagName = parser.getName();
            if ("transaction_signature".equals(tagName))
            {
                transactionSignature = parseTransactionSignature(parser);
            }
            else
            if ("challenge_response".equals(tagName))
            {
                challengeResponse = parseChallengeResponse(parser);
            }
            else
            if ("registration_code".equals(tagName))
            {
                registrationCode = parseRegistrationCode(parser);
            }
            else
            if ("user_id".equals(tagName))
            {
                userId = parseUserId(parser);
            }
            else
            if ("account_name".equals(tagName))
            {
                accountName = parseAccountName(parser);
            }
            else
            if ("generate_code".equals(tagName))
            {
                generateCode = parseGenerateCode(parser);
            }
            else
            if ("amount".equals(tagName))
            {
                amount = parseAmount(parser);
            }
            else
            if ("currency".equals(tagName))
            {
                currency = parseCurrency(parser);
            }
            else
            {
                skipElement(parser);
            }
        }

        // The constructor takes transactionSignature first and challengeResponse second, the
        // reverse of the local declaration order.
        return new UserInputsConfig(transactionSignature, challengeResponse, registrationCode, userId, accountName, generateCode, amount, currency);
    }

    /**
     * Collects each input child in document order; a transaction_signature with no input children
     * yields an empty list.
     */
    private TransactionSignatureConfig parseTransactionSignature(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "transaction_signature");

        final List<FieldSpec> inputs = new ArrayList<>();

        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }
            final String tagName = parser.getName();
            if ("input".equals(tagName))
            {
                // parseTransactionInput returns with the parser on the input end tag, which this
                // loop's next() then steps past.
                inputs.add(parseTransactionInput(parser));
            } 
            else
            {
                skipElement(parser);
            }
        }

        return new TransactionSignatureConfig(inputs);
    }

    /**
     * Reads the oob section into an HttpConfig. Strings stay null when absent, numbers 0, flags
     * false and both RSA parts one zero byte.
     */
    private HttpConfig parseOob(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "oob");

        String  url = null;
        // Stays null when there is no domains element, but becomes a zero-length array for an
        // empty domains element or one without value children.
        String[] domains = null;
        int connectionTimeout = 0;
        boolean allowInsecureConnection = false;
        boolean allowSelfsignedCertificate = false;
        boolean allowHostnameMismatch = false;
        String  providerId = null;
        String  applicationId = null;
        byte[]  rsaKeyExponent = new byte[]{0};
        byte[]  rsaKeyModulus = new byte[]{0};
        boolean oobEnabled = false;
        int fetchTimeout = 0;

        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }
            final String tagName = parser.getName();
            if ("url".equals(tagName))
            {
                url = readUrl(parser);
            }
            else
            if ("domains".equals(tagName))
            {
                // readDomains gathers value children through readDomainValues instead of the
                // single-text readers.
                domains = readDomains(parser);
            }
            else
            if ("timeout".equals(tagName))
            {
                // The element named timeout fills connectionTimeout; the separately named
                // fetchtimeout element fills fetchTimeout.
                connectionTimeout = readTimeout(parser);
            }
            else
            if ("allow_insecure_connection".equals(tagName))
            {
                allowInsecureConnection = readAllowInsecureConnection(parser);
            }
            else
            if ("allow_hostname_mismatch".equals(tagName))
            {
                allowHostnameMismatch = readAllowHostnameMismatch(parser);
            }
            else
            if ("allow_selfsigned_certificate".equals(tagName))
            {
                allowSelfsignedCertificate = readAllowSelfsignedCertificate(parser);
            }
            else
            if ("provider_id".equals(tagName))
            {
                providerId = readProviderId(parser);
            }
            else
            if ("application_id".equals(tagName))
            {
                applicationId = readApplicationId(parser);
            }
            else
            if ("rsa_key_exponent".equals(tagName))
            {
                rsaKeyExponent = readRsaKeyExponent(parser);
            }
            else
            if ("rsa_key_modulus".equals(tagName))
            {
                rsaKeyModulus = readRsaKeyModulus(parser);
            }
            else
            if ("oob_enabled".equals(tagName))
            {
                oobEnabled = readOobEnabled(parser);
            }
            else
            if ("fetchtimeout".equals(tagName))
            {
                fetchTimeout = readFetchTimeout(parser);
            }
            else
            {
                skipElement(parser);
            }
        }

        // The argument order differs from the read order: the RSA exponent and modulus follow the
        // url directly, and the hostname-mismatch flag comes before the self-signed flag.
        return new HttpConfig(url, rsaKeyExponent, rsaKeyModulus, connectionTimeout, allowInsecureConnection,
                allowHostnameMismatch, allowSelfsignedCertificate, domains, providerId, applicationId, oobEnabled,
                fetchTimeout);
    }

    /**
     * Reads provisioning: two strings that default to "" and three optional sub-sections (eps,
     * dskpp, token) that stay null when absent. Any combination of them may appear; nothing here
     * ties them to the type string.
     */
    private ChannelConfig parseProvisioning(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "provisioning");

        String type = "";
        String service = "";
        PinConfig eps = null;
        SeedConfig dskpp = null;
        ServiceConfig token = null;

        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }
            final String tagName = parser.getName();
            if ("type".equals(tagName))
            {
                // readProvisioningType behaves like readType: text of a type element, "" when
                // empty.
                type = readProvisioningType(parser);
            }
            else
            if ("service".equals(tagName))
            {
                service = readService(parser);
            }
            else
            if ("eps".equals(tagName))
            {
                eps = parseEps(parser);
            }
            else
            if ("dskpp".equals(tagName))
            {
                dskpp = parseDskpp(parser);
            }
            else
            if ("token".equals(tagName))
            {
                token = parseToken(parser);
            }
            else
            {
                skipElement(parser);
            }
        }

        final ChannelConfig channel = new ChannelConfig(type, service, eps, dskpp, token);

        return channel;
    }

    /**
     * Reads one transaction input. name and type default to null and all three numbers to 0;
     * unlike parseAmount, there is no non-zero default for max_length or decimals.
     */
    private FieldSpec parseTransactionInput(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        String type = null;
        String name = null;
        int minLength = 0;
        int maxLength = 0;
        int decimals = 0;

        parser.require(XmlPullParser.START_TAG, NAMESPACE, "input");
        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }
            final String tagName = parser.getName();
            if ("name".equals(tagName))
            {
                name = readNameTag(parser);
            } 
            else
            if ("type".equals(tagName))
            {
                type = readType(parser);
            } 
            else
            if ("min_length".equals(tagName))
            {
                 minLength = readMinLength(parser);
            }
            else
            if ("max_length".equals(tagName))
            {
                 maxLength = readMaxLength(parser);
            }
            else
            if ("decimals".equals(tagName))
            {
                 decimals = readDecimals(parser);
            }
            else
            {
                skipElement(parser);
            }
        }

        // The constructor takes name before type, the reverse of the local declaration order.
        return new FieldSpec(name, type, minLength, maxLength, decimals);
    }

    /**
     * Reads challenge_response as a type plus length bounds; an absent type stays null and both
     * bounds 0. An empty min_length or max_length also gives 0 through readInt.
     */
    private FormatSpec parseChallengeResponse(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "challenge_response");

        String type = null;
        int minLength = 0;
        int maxLength = 0;

        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }
            final String tagName = parser.getName();
            if ("type".equals(tagName))
            {
                type = readType(parser);
            } 
            else
            if ("min_length".equals(tagName))
            {
                 minLength = readMinLength(parser);
            }
            else
            if ("max_length".equals(tagName))
            {
                 maxLength = readMaxLength(parser);
            }
            else
            {
                skipElement(parser);
            }
        }

        return new FormatSpec(type, minLength, maxLength);
    }

    /**
     * Same shape as parseChallengeResponse, but it requires a registration_code start tag and
     * returns a RegistrationCodeConfig.
     */
    private RegistrationCodeConfig parseRegistrationCode(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "registration_code");

        String type = null;
        int minLength = 0;
        int maxLength = 0;

        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }
            final String tagName = parser.getName();
            if ("type".equals(tagName))
            {
                type = readType(parser);
            } 
            else
            if ("min_length".equals(tagName))
            {
                 minLength = readMinLength(parser);
            }
            else
            if ("max_length".equals(tagName))
            {
                 maxLength = readMaxLength(parser);
            }
            else
            {
                skipElement(parser);
            }
        }

        return new RegistrationCodeConfig(type, minLength, maxLength);
    }

    /**
     * Same shape as parseChallengeResponse, but it requires a user_id start tag and returns a
     * UserIdConfig.
     */
    private UserIdConfig parseUserId(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "user_id");

        String type = null;
        int minLength = 0;
        int maxLength = 0;

        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }
            final String tagName = parser.getName();
            if ("type".equals(tagName))
            {
                type = readType(parser);
            } 
            else
            if ("min_length".equals(tagName))
            {
                 minLength = readMinLength(parser);
            }
            else
            if ("max_length".equals(tagName))
            {
                 maxLength = readMaxLength(parser);
            }
            else
            {
                skipElement(parser);
            }
        }

        return new UserIdConfig(type, minLength, maxLength);
    }

    /**
     * Same shape as parseChallengeResponse, but it requires an account_name start tag and returns
     * a DigitSpec.
     */
    private DigitSpec parseAccountName(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "account_name");

        String type = null;
        int minLength = 0;
        int maxLength = 0;

        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }
            final String tagName = parser.getName();
            if ("type".equals(tagName))
            {
                type = readType(parser);
            } 
            else
            if ("min_length".equals(tagName))
            {
                 minLength = readMinLength(parser);
            }
            else
            if ("max_length".equals(tagName))
            {
                 maxLength = readMaxLength(parser);
            }
            else
            {
                skipElement(parser);
            }
        }

        return new DigitSpec(type, minLength, maxLength);
    }

    /**
     * Reads amount: only the two bounds and decimals are recognized, so a type child would be
     * skipped.
     */
    private NumericSpec parseAmount(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "amount");

        int minLength = 0;
        // The defaults 99 and 2 hold only while the element is absent; an empty max_length or
        // decimals element reads as 0 because readInt returns 0 without text.
        int maxLength = 99;
        int decimals = 2;

        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }
            final String tagName = parser.getName();
            if ("min_length".equals(tagName))
            {
                 minLength = readMinLength(parser);
            }
            else
            if ("max_length".equals(tagName))
            {
                 maxLength = readMaxLength(parser);
            }
            else
            if ("decimals".equals(tagName))
            {
                 decimals = readDecimals(parser);
            }
            else
            {
                skipElement(parser);
            }
        }

        return new NumericSpec(minLength, maxLength, decimals);
    }

    /**
     * Reads currency: type, control, length bounds and a comma separated option list. control and
     * type stay null when absent; max_length defaults to 99.
     */
    private InputSpec parseCurrency(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "currency");

        int minLength = 0;
        int maxLength = 99;
        String control = null;
        String type = null;
        // Starts empty and is passed on as is, so a currency without options yields an empty list,
        // never null.
        ArrayList<String> options  = new ArrayList<>();

        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }
            final String tagName = parser.getName();
            if ("type".equals(tagName))
            {
                type = readType(parser);
            }
            else
            if ("min_length".equals(tagName))
            {
                 minLength = readMinLength(parser);
            }
            else
            if ("max_length".equals(tagName))
            {
                 maxLength = readMaxLength(parser);
            }
            else
            if ("control".equals(tagName))
            {
                 control = readControl(parser);
            }
            else
            if ("options".equals(tagName))
            {
                 // readOptions clears and refills this list in place, so with two options elements
                 // only the entries of the last one remain.
                 readOptions(parser, options);
            }
            else
            {
                skipElement(parser);
            }
        }

        // InputSpec takes control, type and options before the bounds, a different order from the
        // local declarations.
        return new InputSpec(control, type, options, minLength, maxLength);
    }

    /**
     * Reads generate_code's three flags, all true when absent. readBoolean is called directly on
     * each child's start tag without a surrounding require, and it leaves the parser on that
     * child's end tag.
     */
    private ModeFlags parseGenerateCode(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        boolean copy = true;
        boolean progressBar = true;
        boolean regeneration = true;

        parser.require(XmlPullParser.START_TAG, NAMESPACE, "generate_code");
        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }
            final String tagName = parser.getName();
            if ("copy".equals(tagName))
            {
                // A present but empty copy element, or any text other than a case-insensitive
                // "true", makes the flag false rather than keeping the default true.
                copy = readBoolean(parser);
            } 
            else
            if ("progress_bar".equals(tagName))
            {
                progressBar = readBoolean(parser);
            }
            else
            if ("regeneration".equals(tagName))
            {
                regeneration = readBoolean(parser);
            }
            else
            {
                skipElement(parser);
            }
        }
        return new ModeFlags(copy, progressBar, regeneration);
    }

    /**
     * Reads token: type and capability, both kept as text and null when absent.
     */
    private ServiceConfig parseToken(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "token");

        String type = null;
        String capability = null;

        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }
            final String tagName = parser.getName();
            if ("type".equals(tagName))
            {
                type = readType(parser);
            } 
            else
            if ("capability".equals(tagName))
            {
                // Here capability is read as text, while dskpp reads an element of the same name
                // as an int through readCapabilityCode.
                capability = readCapability(parser);
            }
            else
            {
                skipElement(parser);
            }
        }

        final ServiceConfig token = new ServiceConfig(type, capability);

        return token;
    }

    /**
     * Reads dskpp into a SeedConfig: connection settings like those of eps plus parameter version,
     * capability code, security level and push flag. pinType and security default to "", url to
     * null, numbers to 0 and flags to false.
     */
    private SeedConfig parseDskpp(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "dskpp");

        String pinType = "";
        String url = null;
        int provisioningProtocolVersion  = 0;
        int timeout  = 0;
        boolean allowInsecureConnection = false;
        boolean allowSelfsignedCertificate = false;
        boolean allowHostnameMismatch = false;
        int parametersVersion = 0;
        int capability = 0;
        String security  = "";
        boolean pushCapable = false;

        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }
            final String tagName = parser.getName();
            if ("pin_type".equals(tagName))
            {
                pinType = readPinType(parser);
            }
            else
            if ("url".equals(tagName))
            {
                url = readUrl(parser);
            }
            else
            if ("provisioning_protocol_version".equals(tagName))
            {
                provisioningProtocolVersion = readProvisioningProtocolVersion(parser);
            }
            else
            if ("timeout".equals(tagName))
            {
                timeout = readTimeout(parser);
            }
            else
            if ("allow_insecure_connection".equals(tagName))
            {
                allowInsecureConnection = readAllowInsecureConnection(parser);
            }
            else
            if ("allow_selfsigned_certificate".equals(tagName))
            {
                allowSelfsignedCertificate = readAllowSelfsignedCertificate(parser);
            }
            else
            if ("allow_hostname_mismatch".equals(tagName))
            {
                allowHostnameMismatch = readAllowHostnameMismatch(parser);
            }
            else
            if ("parameters_version".equals(tagName))
            {
                parametersVersion = readParametersVersion(parser);
            }
            else
            if ("capability".equals(tagName))
            {
                // Parsed as an integer, so non-numeric capability text in dskpp throws
                // NumberFormatException out of parse.
                capability = readCapabilityCode(parser); 
            }
            else
            if ("securityLevel".equals(tagName))
            {
                // securityLevel and pushCapable are camelCase tag names, unlike the snake_case
                // names around them; matching is case-sensitive.
                security = readSecurityLevel(parser);
            }
            else
            if ("pushCapable".equals(tagName))
            {
                pushCapable = readPushCapable(parser);
            }
            else
            {
                skipElement(parser);
            }
        }

        final SeedConfig dskpp = new SeedConfig(pinType, url, provisioningProtocolVersion, timeout,
                allowInsecureConnection, allowSelfsignedCertificate, allowHostnameMismatch, parametersVersion,
                capability, security, pushCapable);

        return dskpp;
    }

    /**
     * Reads eps into a PinConfig: pin type, url, timeout, three connection flags, protocol version
     * and an RSA key given as id, exponent and modulus.
     */
    private PinConfig parseEps(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "eps");

        String pinType = "";
        String url = null;
        int timeout  = 0;
        boolean allowInsecureConnection  = false;
        boolean allowSelfsignedCertificate = false;
        boolean allowHostnameMismatch = false;
        int provisioningProtocolVersion  = 0;
        // The key id defaults to the literal "id" when no rsa_key_id is present; exponent and
        // modulus default to one zero byte each.
        String rsaKeyId = "id";
        byte[] rsaKeyExponent = new byte[]{0};
        byte[] rsaKeyModulus = new byte[]{0};

        while (parser.next() != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                continue;
            }
            final String tagName = parser.getName();
            if ("pin_type".equals(tagName))
            {
                pinType = readPinType(parser);
            } 
            else
            if ("url".equals(tagName))
            {
                url = readUrl(parser);
            }
            else
            if ("timeout".equals(tagName))
            {
                timeout = readTimeout(parser);
            }
            else
            if ("allow_insecure_connection".equals(tagName))
            {
                allowInsecureConnection = readAllowInsecureConnection(parser);
            }
            else
            if ("allow_selfsigned_certificate".equals(tagName))
            {
                allowSelfsignedCertificate = readAllowSelfsignedCertificate(parser);
            }
            else
            if ("allow_hostname_mismatch".equals(tagName))
            {
                allowHostnameMismatch = readAllowHostnameMismatch(parser);
            }
            else
            if ("provisioning_protocol_version".equals(tagName))
            {
                provisioningProtocolVersion = readProvisioningProtocolVersion(parser);
            }
            else
            if ("rsa_key_id".equals(tagName))
            {
                rsaKeyId = readRsaKeyId(parser); 
            }
            else
            if ("rsa_key_exponent".equals(tagName))
            {
                rsaKeyExponent = readRsaKeyExponent(parser);
            }
            else
            if ("rsa_key_modulus".equals(tagName))
            {
                rsaKeyModulus = readRsaKeyModulus(parser);
            }
            else
            {
                skipElement(parser);
            }
        }

        final PinConfig eps = new PinConfig(pinType, url, timeout, allowInsecureConnection, allowSelfsignedCertificate,
                allowHostnameMismatch, provisioningProtocolVersion, rsaKeyId, rsaKeyExponent, rsaKeyModulus);

        return eps;
    }

    /**
     * The field readers share one shape: require the start tag, read the text through a typed
     * helper, require the end tag. The closing require passes because the helpers finish on the
     * end tag whether or not the element had text; a child element inside makes it throw.
     */
    private int readMaxLength(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "max_length");
        final int length = readInt(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "max_length");
        return length;
    }


    private int readMinLength(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "min_length");
        final int length = readInt(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "min_length");
        return length;
    }

    private int readDecimals(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "decimals");
        final int length = readInt(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "decimals");
        return length;
    }

    /**
     * readNameTag and readOathName both read a name element as text and return "" when it is
     * empty.
     */
    private String readNameTag(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "name");
        final String name = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "name");
        return name;
    }

    private String readControl(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "control");
        final String name = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "control");
        return name;
    }

    /**
     * Reads a comma separated list into the caller's list, replacing its contents. Example: text
     * "A, B ,C" becomes ["A", "B", "C"].
     */
    private void readOptions(@NonNull final XmlPullParser parser, @NonNull final List<String> fields) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "options");
        final String name = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "options");
        // String.split drops trailing empty strings, so "A,B," gives two entries, while "A,,B"
        // keeps an empty middle one. An element with no text reads as "", and splitting "" yields
        // one empty string, so the list then holds a single "".
        final String[] options = name.split(",");
        // Clearing makes the last options element in a section the only one that counts.
        fields.clear();
        for (String data : options)
        {
            // Only surrounding whitespace is removed; entries are not checked for emptiness or
            // duplicates.
            fields.add(data.trim());
        }
    }

    /**
     * Used by several sections; yields "" for an empty element, which stays distinct from the null
     * those sections use when the element is absent.
     */
    private String readType(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "type");
        final String type = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "type");
        return type;
    }

    private String readOathName(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "name");
        final String name = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "name");
        return name;
    }

    /**
     * Shared by oob, dskpp and eps; the number is passed on as read, with no unit conversion here.
     */
    private int readTimeout(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "timeout");
        final int timeout = readInt(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "timeout");

        return timeout;
    }

    /**
     * The tag is fetchtimeout in lower case without an underscore, unlike most other names.
     */
    private int readFetchTimeout(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "fetchtimeout");
        final int timeout = readInt(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "fetchtimeout");

        return timeout;
    }

    /**
     * An element holding only whitespace decodes to a zero-length array, while an empty element
     * gives one zero byte through readBytes.
     */
    private byte[] readActivationCode(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "activation_code");
        final byte[] activationCode = readBytes(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "activation_code");

        return activationCode;
    }

    /**
     * Exponent and modulus are read separately, each as a comma separated hex list through
     * readBytes.
     */
    private byte[] readRsaKeyExponent(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "rsa_key_exponent");
        final byte[] rsaKey = readBytes(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "rsa_key_exponent");

        return rsaKey;
    }

    private byte[] readRsaKeyModulus(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "rsa_key_modulus");
        final byte[] rsaKey = readBytes(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "rsa_key_modulus");

        return rsaKey;
    }

    private int readProvisioningProtocolVersion(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "provisioning_protocol_version");
        final int version = readInt(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "provisioning_protocol_version");

        return version;
    }

    private boolean readTokenPolicyFailIfInvalid(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "token_policy_fail_if_invalid");
        final boolean lockIfInvalid = readBoolean(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "token_policy_fail_if_invalid");

        return lockIfInvalid;
    }

    private boolean readAllowMultipleAccounts(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "allow_multiple_accounts");
        final boolean multipleAccounts = readBoolean(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "allow_multiple_accounts");

        return multipleAccounts;
    }

    private String readTokenRootPolicy(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "token_root_policy");
        final String policy = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "token_root_policy");

        return policy;
    }

    private String readOobRootPolicy(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "oob_root_policy");
        final String policy = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "oob_root_policy");

        return policy;
    }

    private boolean readPushCapable(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "pushCapable");
        final boolean capable = readBoolean(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "pushCapable");

        return capable;
    }

    private boolean readAllowInsecureConnection(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "allow_insecure_connection");
        final boolean allowInsecureConnection = readBoolean(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "allow_insecure_connection");

        return allowInsecureConnection;
    }

    private boolean readAllowSelfsignedCertificate(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "allow_selfsigned_certificate");
        final boolean allowSelfsignedCertificate = readBoolean(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "allow_selfsigned_certificate");

        return allowSelfsignedCertificate;
    }

    private boolean readAllowHostnameMismatch(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "allow_hostname_mismatch");
        final boolean allowHostnameMismatch = readBoolean(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "allow_hostname_mismatch");

        return allowHostnameMismatch;
    }

    private String readDeviceFingerprintCustomData(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "device_fingerprint_custom_data");
        final String deviceFingerprintCustomData = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "device_fingerprint_custom_data");

        return deviceFingerprintCustomData;
    }

    private String readDeviceFingerprintType(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "device_fingerprint_type");
        final String deviceFingerprintType = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "device_fingerprint_type");

        return deviceFingerprintType;
    }
   
    private String readRsaKeyId(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "rsa_key_id");
        final String rsaKeyId = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "rsa_key_id");

        return rsaKeyId;
    }

    private String readCapability(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "capability");
        final String capability = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "capability");

        return capability;
    }

    /**
     * Same tag name as readCapability but parsed as an int; which reader runs depends only on the
     * enclosing section.
     */
    private int readCapabilityCode(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "capability");
        final int capability = readInt(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "capability");

        return capability;
    }

    private int readParametersVersion(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "parameters_version");
        final int parametersVersion = readInt(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "parameters_version");

        return parametersVersion;
    }

    private String readUrl(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "url");
        final String url = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "url");

        return url;
    }

    private String readSecurityLevel(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "securityLevel");
        final String securityLevel = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "securityLevel");

        return securityLevel;
    }

    private String readPinType(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "pin_type");
        final String pinType = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "pin_type");

        return pinType;
    }

    private String readProvisioningType(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "type");
        final String type = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "type");

        return type;
    }

    private String readService(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "service");
        final String service = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "service");

        return service;
    }

    /**
     * The ratios accept anything Float.valueOf accepts, including surrounding whitespace and
     * exponent forms such as "6e-1".
     */
    private float readHeightRatio(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "height_ratio");
        final float ratio = readFloat(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "height_ratio");

        return ratio;
    }

    private float readWidthRatio(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "width_ratio");
        final float ratio = readFloat(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "width_ratio");

        return ratio;
    }

    private String readEncoding(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "encoding");
        final String encoding = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "encoding");

        return encoding;
    }

    private int readButtonSpacing(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "button_spacing");
        final int number = readInt(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "button_spacing");

        return number;
    }

    private int readNumberOfRows(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "number_of_rows");
        final int number = readInt(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "number_of_rows");

        return number;
    }

    private int readNumberOfColumns(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "number_of_columns");
        final int number = readInt(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "number_of_columns");

        return number;
    }

    private int readMinPinLength(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "min_pin_length");
        final int number = readInt(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "min_pin_length");

        return number;
    }

    private int readMaxPinLength(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "max_pin_length");
        final int number = readInt(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "max_pin_length");

        return number;
    }

    private boolean readIsScrambled(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "is_scrambled");
        final boolean isScrambled = readBoolean(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "is_scrambled");

        return isScrambled;
    }

    private boolean readIsDoublePassword(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "is_double_password");
        final boolean isDoublePassword = readBoolean(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "is_double_password");

        return isDoublePassword;
    }

    private boolean readIsDialog(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "is_dialog");
        final boolean isDialog = readBoolean(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "is_dialog");

        return isDialog;
    }

    private boolean readAutomaticEnabledOk(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "automatic_enabled_ok");
        final boolean autoOk = readBoolean(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "automatic_enabled_ok");

        return autoOk;
    }
    
    private boolean readOobEnabled(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "oob_enabled");
        final boolean oobEnabled= readBoolean(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "oob_enabled");

        return oobEnabled;
    }

    private boolean readAutomaticOk(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "automatic_ok");
        final boolean autoOk = readBoolean(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "automatic_ok");

        return autoOk;
    }

    private boolean readVisibleButtonPress(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "visible_button_press");
        final boolean visibleButtonPress = readBoolean(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "visible_button_press");

        return visibleButtonPress;
    }

    private String readScreenBackgroundColor(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "gsk_screenBackGroundColor");
        final String screenBackgroundColor = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "gsk_screenBackGroundColor");

        return screenBackgroundColor;
    }

    private String readButtonCharacterColorNormal(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "gsk_buttonCharacterColorNormal");
        final String buttonCharacterColorNormal = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "gsk_buttonCharacterColorNormal");

        return buttonCharacterColorNormal;
    }

    private String readButtonCharacterColorSelected(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "gsk_buttonCharacterColorSelected");
        final String buttonCharacterColorSelected = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "gsk_buttonCharacterColorSelected");

        return buttonCharacterColorSelected;
    }

    private String readButtonCharacterColorDisabled(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "gsk_buttonCharacterColorDisabled");
        final String buttonCharacterColorDisabled = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "gsk_buttonCharacterColorDisabled");

        return buttonCharacterColorDisabled;
    }

    private String readButtonGradientNormalStart(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "gsk_buttonGradientNormalStart");
        final String buttonGradientNormalStart = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "gsk_buttonGradientNormalStart");

        return buttonGradientNormalStart;
    }

    private String readButtonGradientNormalEnd(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "gsk_buttonGradientNormalEnd");
        final String buttonGradientNormalEnd = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "gsk_buttonGradientNormalEnd");

        return buttonGradientNormalEnd;
    }

    private String readButtonGradientSelectedStart(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "gsk_buttonGradientSelectedStart");
        final String buttonGradientSelectedStart = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "gsk_buttonGradientSelectedStart");

        return buttonGradientSelectedStart;
    }

    private String readButtonGradientSelectedEnd(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "gsk_buttonGradientSelectedEnd");
        final String buttonGradientSelectedEnd = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "gsk_buttonGradientSelectedEnd");

        return buttonGradientSelectedEnd;
    }

    private String readButtonGradientDisabledStart(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "gsk_buttonGradientDisabledStart");
        final String buttonGradientDisabledStart = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "gsk_buttonGradientDisabledStart");

        return buttonGradientDisabledStart;
    }

    private String readButtonGradientDisabledEnd(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "gsk_buttonGradientDisabledEnd");
        final String buttonGradientDisabledEnd = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "gsk_buttonGradientDisabledEnd");

        return buttonGradientDisabledEnd;
    }

    private String readLabelTextColor(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "gsk_labelTextColor");
        final String labelTextColor = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "gsk_labelTextColor");

        return labelTextColor;
    }

    private String readTextBorderFocusColor(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "gsk_textBorderFocusColor");
        final String textBorderFocusColor = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "gsk_textBorderFocusColor");

        return textBorderFocusColor;
    }

    private String readTextBorderUnfocusColor(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "gsk_textBorderUnfocusColor");
        final String textBorderUnfocusColor = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "gsk_textBorderUnfocusColor");

        return textBorderUnfocusColor;
    }

    private String readCharacterArray(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "character_array");
        final String characterArray = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "character_array");

        return characterArray;
    }

    /**
     * Wraps readDomainValues between the domains start and end tags; readDomainValues must stop on
     * the domains end tag for the closing require to pass.
     */
    private String[] readDomains(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "domains");
        final String[] domains = readDomainValues(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "domains");

        for (final String name : domains)
        {
        }

        return domains;
    }

    private String readApplicationId(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "application_id");
        final String applicationId = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "application_id");

        return applicationId;
    }

    private String readProviderId(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "provider_id");
        final String providerId = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "provider_id");

        return providerId;
    }

    private String readActionType(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "type");
        final String type = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "type");

        return type;
    }

    private String readBase(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "base");
        final String base = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "base");

        return base;
    }

    private String readOathHashAlgorithm(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "oath_hash_algorithm");
        final String hashAlgorithm = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "oath_hash_algorithm");

        return hashAlgorithm;
    }

    private int readOtpLength(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "otp_length");
        final int otpLength = readInt(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "otp_length");

        return otpLength;
    }

    /**
     * Read through Integer.valueOf, so the value must fit in a signed 32-bit int; a larger number
     * throws NumberFormatException.
     */
    private int readStartTime(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "start_time");
        final int startTime = readInt(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "start_time");

        return startTime;
    }

    private int readTimestepSize(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "timestep_size");
        final int timestepSize = readInt(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "timestep_size");

        return timestepSize;
    }

    private int readDualSeedIndex(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "dual_seed_index");
        final int dualSeedIndex = readInt(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "dual_seed_index");

        return dualSeedIndex;
    }

    /**
     * The text is a comma separated hex byte list decoded by decodeHex; the bytes end up in
     * parseActionCrypto's dualAlgorithmBase.
     */
    private byte[] readTransactionSignJoiner(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "transaction_sign_joiner");
        final byte[] transactionSignjoiner = readBytes(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "transaction_sign_joiner");

        return transactionSignjoiner;
    }

    private String readTransactionSignEncoding(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "transaction_sign_encoding");
        final String transactionSignEncoding = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "transaction_sign_encoding");

        return transactionSignEncoding;
    }

    private String readTimestepType(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "timestep_type");
        final String timestepType = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "timestep_type");

        return timestepType;
    }

    private String readOcraSuite(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "ocra_suite");
        final String ocraSuite = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "ocra_suite");

        return ocraSuite;
    }

    /**
     * Returns the element's text, or "" when the next event is not text. Either way a text-only
     * element leaves the parser on its end tag: after text, nextTag moves there; without text,
     * next() has already landed on it.
     */
    private String readText(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        String value = "";
        if (parser.next() == XmlPullParser.TEXT)
        {
            value = parser.getText();
            // nextTag skips whitespace-only text and throws on other content, so a child element
            // after the text makes the caller's closing require fail.
            parser.nextTag();
        }

        return value;
    }

    /**
     * Decodes the hex list and returns only its first byte; an empty element gives 0 through
     * readBytes' one-zero-byte default.
     */
    private byte readIaf(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "iaf");
        final byte[] value = readBytes(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "iaf");

        return value[0];
    }

    private byte[] readCdol(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "cdol");
        final byte[] value = readBytes(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "cdol");

        return value;
    }

    private byte[] readIpb(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "ipb");
        final byte[] value = readBytes(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "ipb");

        return value;
    }

    /**
     * Same handling as readIaf, applied to the cid element.
     */
    private byte readCid(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "cid");
        final byte[] value = readBytes(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "cid");

        return value[0];
    }

    private byte[] readIad(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "iad");
        final byte[] value = readBytes(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "iad");

        return value;
    }

    private byte[] readMacPadding(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "mac_padding");
        final byte[] value = readBytes(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, "mac_padding");

        return value;
    }

    /**
     * Starts from the current event, the domains start tag, instead of calling next() first, and
     * gathers the text of each value child. next() is called at the bottom of the loop, so the
     * event the method was called on is examined first.
     */
    private String[] readDomainValues(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        final List<String>  list = new ArrayList<>();
        
        String  value = null;
        int     eventType = parser.getEventType();
        // True from a value start tag until just after its end tag; it tells the closing domains
        // tag apart from a closing value tag.
        boolean inValue = false;
 
        while (eventType != XmlPullParser.END_DOCUMENT) 
        {
            // getName is null for TEXT events, but tagName is only used in the two tag cases.
            final String tagName = parser.getName();
            switch (eventType)
            {
              case XmlPullParser.START_TAG:
                // Case-insensitive, so Value or VALUE count too, unlike the case-sensitive names
                // elsewhere.
                if (tagName.equalsIgnoreCase("value"))
                { 
                    inValue = true;
                    // Reset so whitespace seen before this tag is not taken as the value; an empty
                    // value element therefore adds null to the list.
                    value = null;
                }
                break;

              case XmlPullParser.TEXT:
                // Also catches whitespace between elements, which the next value start tag resets.
                value = parser.getText();
                break;

              case XmlPullParser.END_TAG:
                if (tagName.equalsIgnoreCase("value"))
                {
                    // Example: a domains element with values "a" and "b" adds "a" at the first
                    // value end tag and "b" at the second, giving ["a", "b"].
                    list.add(value);
                }
                // an end tag outside a <value> element closes the list
                if (inValue == false)
                {
                    // At the domains end tag the method returns with the parser still on it, which
                    // readDomains' closing require checks. The end tag of any other child outside
                    // a value also ends the scan here.
                    if (list.isEmpty())
                    {
                        // An empty domains element, or one without value children, gives a
                        // zero-length array, not null.
                        return new String[0];
                    }
                    final String[] items = new String[list.size()];
                    return list.toArray(items);
                }
                // Cleared after each value end tag so the next end tag outside a value is treated
                // as the end of the list.
                inValue = false;
                break;

              default:
                break;
            }
            eventType = parser.next();
        }

        // Reached only if the document ends before an end tag outside a value is seen.
        return new String[0];
    }

    /**
     * A case-insensitive "true" gives true; everything else gives false, including "false", "1",
     * "yes", text with surrounding spaces and an empty element.
     */
    private boolean readBoolean(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        boolean value = false;
        if (parser.next() == XmlPullParser.TEXT)
        {
            final String text = parser.getText();
            if (text.equalsIgnoreCase("TRUE"))
            {
                value = true;
            }
            else if (text.equalsIgnoreCase("FALSE"))
                value = false;
            // Moves to the end tag only when text was found; without text the first next() already
            // stopped on it.
            parser.nextTag();
        }
        return value;
    }

    /**
     * An empty element gives 0. Otherwise the text goes to Integer.valueOf, which accepts a
     * leading sign but rejects surrounding whitespace, a decimal point or an out-of-range value
     * with NumberFormatException.
     */
    private int readInt(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        int value = 0;

        if (parser.next() == XmlPullParser.TEXT)
        {
            value = Integer.valueOf(parser.getText());
            parser.nextTag();
        }
        return value;
    }

    /**
     * An empty element gives 0.0f; text goes to Float.valueOf, which throws NumberFormatException
     * for non-numeric text.
     */
    private float readFloat(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        float value = 0.0f;

        if (parser.next() == XmlPullParser.TEXT)
        {
            value = Float.valueOf(parser.getText());
            parser.nextTag();
        }
        return value;
    }

    /**
     * An empty element gives one zero byte; text goes through decodeHex.
     */
    private byte[] readBytes(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        // Matches the one-zero-byte defaults the section parsers use, so an empty byte element and
        // an absent one yield the same bytes.
        byte[] value = new byte[]{0};
        if (parser.next() == XmlPullParser.TEXT)
        {
            value = decodeHex(parser.getText());
            parser.nextTag();
        }
        return value;
    }

    /**
     * Must be called on a start tag; it consumes that element and all its descendants and leaves
     * the parser on the matching end tag, as the callers' loops expect.
     */
    private void skipElement(final XmlPullParser parser) throws IOException, XmlPullParserException
    {
        if (parser.getEventType() != XmlPullParser.START_TAG)
        {
            // IllegalStateException is not among the types parse wraps; the callers here only
            // reach this after seeing a START_TAG.
            throw new IllegalStateException();
        }
        // Depth counts open tags, starting at 1 for the current one. Example: an element x holding
        // an empty y and some text goes 1, then 2 at y's start, 1 at y's end, 0 at x's end, where
        // the loop stops.
        int depth = 1;
        while (depth != 0)
        {
            // Text and other events fall through the switch without changing the depth.
            switch (parser.next())
            {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    /* Decodes a comma separated list of "0x.." hex bytes. */
    private static byte[] decodeHex(final String text)
    {
        // Tokens are split on commas only; whitespace around each is trimmed below.
        final String[] bytes = text.split(",");
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < bytes.length; i++)
        {
            bytes[i] = bytes[i].trim();
            // Empty tokens, as in "0x01,,0x02" or whitespace-only text, are skipped, so
            // whitespace-only text yields a zero-length array.
            if (bytes[i].length() > 0)
            {
                // substring(2) drops the first two characters without checking them, the rest is
                // read as base 16, and the cast keeps the low eight bits. Example: "0x0A, 0xff"
                // gives {10, -1}, and "0x1ff" is 511, which also becomes -1. A two-character token
                // such as "0x" throws NumberFormatException; a shorter one throws
                // StringIndexOutOfBoundsException.
                out.write((byte) Integer.parseInt(bytes[i].substring(2), 16));
            }
        }
        final byte[] value = out.toByteArray();
        try
        {
            // Closing a ByteArrayOutputStream has no effect, so the ignored IOException loses
            // nothing.
            out.close();
        }
        catch (final IOException ignored)
        {
        }
        return value;
    }

    /**
     * Helper to translate the types listed in the configuration file to
     * their Android input type values.
     *      
     * @param typeName A String with type value
     * @return An int with the input type for that value; alphanumeric for unknown values
     */
    public static int inputTypeFromName(final String typeName)
    {
        int type;
        // A switch on a null String throws NullPointerException, and the section parsers leave
        // type null when no type element is present, so callers must check first. Matching is
        // exact and case-sensitive: "numeric" takes the default branch.
        switch (typeName)
        {
        case "NUMERIC":
            // Example: "NUMERIC" gives the number class with the signed flag, so a minus sign may
            // be entered.
            type = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
            break;
        case "DECIMAL":
            // "DECIMAL" allows a decimal point but sets no signed flag.
            type = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
            break;
        case "ALPHANUMERIC":
        // ALPHANUMERIC and every other name, including "" from an empty type element, get the text
        // class with suggestions turned off.
        default:
            type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
            break;
        }
        return type;
    }

    @Override
    public String toString()
    {
        // Returns Object's default class-name-and-hash string; the parsed configuration does not
        // appear in it.
        return super.toString();
    }
}
